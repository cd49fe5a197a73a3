/*
 * A concrete BaseResponse type whose payload is a list of DipSwitchBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.DipSwitchBean;

import java.util.List;

public class ControlBoxDipResponse extends BaseResponse<List<DipSwitchBean>> {
}
