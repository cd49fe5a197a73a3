package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.OrderResultBean;

import java.util.List;

public class OrderResultResponse extends BaseResponse<List<OrderResultBean>> {
}
