/*
 * A concrete BaseResponse type whose payload is a list of ActivityItemBean entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ActivityItemBean;

import java.util.List;

public class ActivityListResponse extends BaseResponse<List<ActivityItemBean>> {
}
