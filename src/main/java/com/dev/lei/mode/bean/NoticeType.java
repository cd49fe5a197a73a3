/*
 * Integer codes, 100 through 105, that tell apart the kinds of notice the app handles.
 */
package com.dev.lei.mode.bean;

public interface NoticeType {

    int TYPE_NOTICE_CAR = 100;
    int TYPE_DOOR_NOTICE = 101;
    int TYPE_NOTICE_CAR_OPERATE_GROUP = 102;
    int TYPE_DOOR_OPERATE = 103;
    int TYPE_NOTICE_SYSTEM = 104;
    int TYPE_NOTICE_YH = 105;
}
