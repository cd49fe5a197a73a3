/*
 * A concrete BaseResponse type whose payload is a list of DoorPushBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorPushBean;

import java.util.List;

public class DoorPushSwitchResponse extends BaseResponse<List<DoorPushBean>> {
}
