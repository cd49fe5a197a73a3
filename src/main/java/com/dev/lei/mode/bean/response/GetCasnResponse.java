/*
 * A concrete BaseResponse type whose payload is a list of GetCashItem entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.GetCashItem;

import java.util.List;

public class GetCasnResponse extends BaseResponse<List<GetCashItem>> {
}
