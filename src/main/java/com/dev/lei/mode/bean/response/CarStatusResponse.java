/*
 * A concrete BaseResponse type whose payload is a list of CarNowInfoBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarNowInfoBean;

import java.util.List;

public class CarStatusResponse extends BaseResponse<List<CarNowInfoBean>> {
}
