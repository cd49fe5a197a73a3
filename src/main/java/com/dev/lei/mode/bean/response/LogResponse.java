package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LogBean;

import java.util.List;

public class LogResponse extends BaseResponse<List<LogBean>> {
}
