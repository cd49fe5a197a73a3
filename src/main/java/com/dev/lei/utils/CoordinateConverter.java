/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09, and names compass directions. convert
 * chains the WGS-84 to GCJ-02 shift, which is skipped outside a rough China bounding box, with the
 * GCJ-02 to BD-09 polar adjustment. fromBaidu reverses only the BD-09 step. The GCJ-02 shift
 * evaluates two sine series centred on 105°E, 35°N and turns their metre offsets into degrees
 * using the ellipsoid's meridian and parallel radii at that latitude.
 */
package com.dev.lei.utils;

/**
 * 坐标系转换。GPS 设备上报 WGS-84，高德为 GCJ-02，百度地图为 BD-09。
 * 所有方法都返回 {纬度, 经度}。
 */
public class CoordinateConverter {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    // 克拉索夫斯基椭球长半轴与偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private CoordinateConverter() {
    }

    /**
     * GPS(WGS-84) 转百度(BD-09)
     */
    public static double[] convert(double lat, double lng) {
        double[] gcj = wgs84ToGcj02(lat, lng);
        return toBaidu(gcj[0], gcj[1]);
    }

    /**
     * 高德(GCJ-02) 转百度(BD-09)
     */
    public static double[] toBaidu(double lat, double lng) {
        // The point is treated in polar form: the radius and angle get small sinusoidal
        // perturbations, then the fixed offsets 0.006 latitude and 0.0065 longitude are added.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * 百度(BD-09) 转高德(GCJ-02)
     */
    public static double[] fromBaidu(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        // The offsets are removed first and the perturbations are subtracted using the shifted
        // values, so this inverts toBaidu only approximately.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * 方向角（正北为 0，顺时针，单位度）转八方位名称
     */
    public static String getDirectionName(int direct) {
        // The double modulo maps negative angles into 0..359; for example, -30 becomes 330.
        int degree = ((direct % 360) + 360) % 360;
        // Rounding to the nearest 45° sector with mod 8 wraps 338..359 back to north; for example,
        // 100/45 = 2.22 rounds to 2, which is east, and 338/45 = 7.51 rounds to 8, which becomes
        // 0, north.
        int index = (int) Math.round(degree / 45.0) % 8;
        return DIRECTIONS[index];
    }

    /**
     * 中国境外不做偏移
     */
    private static double[] wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic is 1 - e²·sin²φ, the factor shared by both curvature radii in the next lines.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        // A plain rectangle, so points in neighbouring countries that fall inside it are still
        // shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
