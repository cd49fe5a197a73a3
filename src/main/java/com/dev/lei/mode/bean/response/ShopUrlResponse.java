package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopUrlBean;

import java.util.List;

public class ShopUrlResponse extends BaseResponse<List<ShopUrlBean>> {
}
