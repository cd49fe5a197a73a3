/*
 * A concrete BaseResponse type whose payload is a list of ClockItem entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ClockItem;

import java.util.List;

public class CarClockListResponse extends BaseResponse<List<ClockItem>> {
}
