package com.dev.lei.mode;

/**
 * 没有数据的返回，只看 errcode 和 message。
 */
public class NullDataResponse extends BaseResponse<Object> {
}
