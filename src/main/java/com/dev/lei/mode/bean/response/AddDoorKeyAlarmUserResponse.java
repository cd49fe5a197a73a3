/*
 * A concrete BaseResponse type whose payload is a list of DoorKeyUser entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorKeyUser;

import java.util.List;

public class AddDoorKeyAlarmUserResponse extends BaseResponse<List<DoorKeyUser>> {
}
