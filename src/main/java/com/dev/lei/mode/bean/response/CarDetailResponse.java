package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarSetInfo;

import java.util.List;

public class CarDetailResponse extends BaseResponse<List<CarSetInfo>> {
}
