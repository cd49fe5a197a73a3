package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LocatorBindBean;

import java.util.List;

public class LocatorBindResponse extends BaseResponse<List<LocatorBindBean>> {
}
