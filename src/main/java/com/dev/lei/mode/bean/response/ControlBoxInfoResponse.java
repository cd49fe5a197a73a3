/*
 * A concrete BaseResponse type whose payload is a list of ControlBoxInfo entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ControlBoxInfo;

import java.util.List;

public class ControlBoxInfoResponse extends BaseResponse<List<ControlBoxInfo>> {
}
