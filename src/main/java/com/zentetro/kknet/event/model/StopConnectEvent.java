package com.zentetro.kknet.event.model;

/**
 * 停止连接事件
 */
public class StopConnectEvent {
}
