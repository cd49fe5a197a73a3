package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LockState;

import java.util.List;

public class LockStateResponse extends BaseResponse<List<LockState>> {
}
