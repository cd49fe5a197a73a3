/*
 * A concrete BaseResponse type whose payload is a list of LocatorBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LocatorBean;

import java.util.List;

public class LocatorListResponse extends BaseResponse<List<LocatorBean>> {
}
