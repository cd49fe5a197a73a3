package com.dev.lei.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The conversions the map screens rest on: device GPS (WGS-84) and Amap (GCJ-02) to and from Baidu (BD-09). */
public class CoordinateConverterTest {

    @Test
    public void convertsBetweenTheThreeDatumsAtKnownPoints() {
        // 北京 (39.915, 116.404)：GCJ-02 → BD-09 与 BD-09 → GCJ-02 的公开参考值
        assertArrayEquals(new double[]{39.92133699351022, 116.41036949371029}, CoordinateConverter.toBaidu(39.915, 116.404), 1e-9);
        assertArrayEquals(new double[]{39.90865673957631, 116.39762729119315}, CoordinateConverter.fromBaidu(39.915, 116.404), 1e-9);
        // WGS-84 先偏移到 GCJ-02 (39.91640428150164, 116.41024449916938) 再转 BD-09
        assertArrayEquals(CoordinateConverter.toBaidu(39.91640428150164, 116.41024449916938),
                CoordinateConverter.convert(39.915, 116.404), 1e-9);
        // 中国境外没有 GCJ-02 偏移
        assertArrayEquals(CoordinateConverter.toBaidu(48.8566, 2.3522), CoordinateConverter.convert(48.8566, 2.3522), 0);
    }

    @Test
    public void aPointPickedOnTheBaiduMapComesBackToTheSamePlace() {
        // 围栏：地图上选的点转 GCJ-02 存到服务器，画的时候再转回百度坐标
        double[] gcj = CoordinateConverter.fromBaidu(22.5431, 114.0579);
        assertArrayEquals(new double[]{22.5431, 114.0579}, CoordinateConverter.toBaidu(gcj[0], gcj[1]), 1e-5);
    }

    @Test
    public void headingIsNamedByTheNearestOfEightDirections() {
        assertEquals("北", CoordinateConverter.getDirectionName(0));
        assertEquals("东", CoordinateConverter.getDirectionName(100));
        assertEquals("北", CoordinateConverter.getDirectionName(350));
        assertEquals("西北", CoordinateConverter.getDirectionName(-45));
        assertEquals("南", CoordinateConverter.getDirectionName(540));
    }
}
