/*
 * A concrete BaseResponse type whose payload is a list of ShopListBean rows.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShopListBean;

import java.util.List;

public class IntroduceResponse extends BaseResponse<List<ShopListBean>> {
}
