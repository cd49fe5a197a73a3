// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one fix with position, accuracy, heading and city.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, float direction, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度半径，单位米 */
    public float getRadius() {
        return radius;
    }

    /** 方向，顺时针 0-360 */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }
}
