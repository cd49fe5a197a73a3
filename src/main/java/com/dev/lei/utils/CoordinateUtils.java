package com.dev.lei.utils;

/**
 * 轨迹点坐标转换，换算由 CoordinateConverter 完成。
 */
public class CoordinateUtils {

    private CoordinateUtils() {
    }

    /**
     * GPS(WGS-84) 转百度(BD-09)，返回 {纬度, 经度}
     */
    public static double[] toBd09(double lat, double lng) {
        return CoordinateConverter.convert(lat, lng);
    }
}
