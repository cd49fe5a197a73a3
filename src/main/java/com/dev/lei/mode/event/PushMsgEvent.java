/*
 * Plain holder for one push message, with fields preset to empty strings and -1.
 */
package com.dev.lei.mode.event;

public class PushMsgEvent {

    public String dataCate = "";
    public int dataType = -1;
    public String soundText = "";
    public String time = "";
}
