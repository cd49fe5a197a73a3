package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.LoginBean;

import java.util.List;

public class LoginResponse extends BaseResponse<List<LoginBean>> {
}
