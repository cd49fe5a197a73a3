/*
 * A concrete BaseResponse type whose payload is a list of CarDetailsBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarDetailsBean;

import java.util.List;

public class CarDetailResponse extends BaseResponse<List<CarDetailsBean>> {
}
