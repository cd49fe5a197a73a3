package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ShareInfoBean;

import java.util.List;

public class ShareInfoResponse extends BaseResponse<List<ShareInfoBean>> {
}
