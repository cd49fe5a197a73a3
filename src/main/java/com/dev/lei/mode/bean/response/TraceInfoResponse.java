package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.TraceInfoBean;

import java.util.List;

public class TraceInfoResponse extends BaseResponse<List<TraceInfoBean>> {
}
