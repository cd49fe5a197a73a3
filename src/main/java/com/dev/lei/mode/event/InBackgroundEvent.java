package com.dev.lei.mode.event;

/**
 * App 进入后台
 */
public class InBackgroundEvent {
}
