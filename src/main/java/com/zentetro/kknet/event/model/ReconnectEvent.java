package com.zentetro.kknet.event.model;

/**
 * 重连VPN事件
 */
public class ReconnectEvent {
}
