/*
 * A concrete BaseResponse type whose payload is a list of CarInfoBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarInfoBean;

import java.util.List;

public class AddCarResponse extends BaseResponse<List<CarInfoBean>> {
}
