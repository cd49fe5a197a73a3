package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ImageBean;

import java.util.List;

public class UploadImageResponse extends BaseResponse<List<ImageBean>> {
}
