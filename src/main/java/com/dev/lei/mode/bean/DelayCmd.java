/*
 * Public-field holder pairing a command value with its repeat count and delay, all set by the
 * constructor.
 */
package com.dev.lei.mode.bean;

public class DelayCmd {
    public String value;
    //命令发送的次数
    public int count;
    //每次间隔延时
    public int delay;

    public DelayCmd(String value, int count, int delay) {
        this.value = value;
        this.count = count;
        this.delay = delay;
    }
}
