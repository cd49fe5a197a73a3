package com.dev.lei.mode.event;

/**
 * 智能钥匙绑定或解绑
 */
public class BindOrUnBindSkeyEvent {
}
