package com.zentetro.kknet.event.model;

/**
 * 刷新连接界面
 */
public class ReLoadUiEvent {
}
