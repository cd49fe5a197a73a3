package com.dev.lei.mode.event;

/**
 * 再次点击服务页
 */
public class DoubleServiceEvent {
}
