package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopGroupBean;

import java.util.List;

public class ShopGroupListResponse extends BaseResponse<List<ShopGroupBean>> {
}
