package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.TotalIcomeBean;

import java.util.List;

public class TotalIncomeResponse extends BaseResponse<List<TotalIcomeBean>> {
}
