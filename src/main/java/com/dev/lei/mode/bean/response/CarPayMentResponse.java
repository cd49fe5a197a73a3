/*
 * A concrete BaseResponse type whose payload is a list of PayItemBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.PayItemBean;

import java.util.List;

public class CarPayMentResponse extends BaseResponse<List<PayItemBean>> {
}
