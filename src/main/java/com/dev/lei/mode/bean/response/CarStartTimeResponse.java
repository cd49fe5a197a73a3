/*
 * A concrete BaseResponse type whose payload is a list of StartTimeBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.StartTimeBean;

import java.util.List;

public class CarStartTimeResponse extends BaseResponse<List<StartTimeBean>> {
}
