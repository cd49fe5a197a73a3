/*
 * A concrete BaseResponse type whose payload is a list of Integer values.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;

import java.util.List;

public class InitResponse extends BaseResponse<List<Integer>> {
}
