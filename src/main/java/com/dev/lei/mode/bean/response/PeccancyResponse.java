package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.IllegalInfoBean;

import java.util.List;

public class PeccancyResponse extends BaseResponse<List<IllegalInfoBean>> {
}
