/*
 * A concrete BaseResponse type whose payload is a list of CarInfoBean2 entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarInfoBean2;

import java.util.List;

public class CarInfo2Response extends BaseResponse<List<CarInfoBean2>> {
}
