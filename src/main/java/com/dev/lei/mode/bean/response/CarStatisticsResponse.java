/*
 * A concrete BaseResponse type whose payload is a list of daily CarDayStatistics entries.
 */
package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.CarDayStatistics;

import java.util.List;

public class CarStatisticsResponse extends BaseResponse<List<CarDayStatistics>> {
}
