package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopDetailsBean;

import java.util.List;

public class ShopDetailResponse extends BaseResponse<List<ShopDetailsBean>> {
}
