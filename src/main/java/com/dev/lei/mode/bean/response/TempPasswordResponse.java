package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.TempPasswordBean;

import java.util.List;

public class TempPasswordResponse extends BaseResponse<List<TempPasswordBean>> {
}
