package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.AvatarBean;

import java.util.List;

public class UploadAvatarResponse extends BaseResponse<List<AvatarBean>> {
}
