/*
 * A concrete BaseResponse type whose payload is a list of ControlBoxVersion entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ControlBoxVersion;

import java.util.List;

public class ControlBoxVersionResponse extends BaseResponse<List<ControlBoxVersion>> {
}
