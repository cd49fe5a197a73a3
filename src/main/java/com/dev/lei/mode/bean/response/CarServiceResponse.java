/*
 * A concrete BaseResponse type whose payload is a list of OrderStringBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.OrderStringBean;

import java.util.List;

public class CarServiceResponse extends BaseResponse<List<OrderStringBean>> {
}
