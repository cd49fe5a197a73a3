/*
 * Keeps one latitude, longitude and time in static fields shared process-wide.
 */
package com.dev.lei.mode.bean;

public class CurrentLocation {
    public static double latitude,longitude;
    /**
     * 记录定位的时间
     */
    public static long locTime;
}
