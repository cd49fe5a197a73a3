/*
 * A concrete BaseResponse type whose payload is a list of DoorInfoBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DoorInfoBean;

import java.util.List;

public class DoorListResponse extends BaseResponse<List<DoorInfoBean>> {
}
