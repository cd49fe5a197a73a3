/*
 * Decodes a binary vehicle status packet into typed fields and a nested GPS fix. The constructor
 * keeps the array and parses it at once. Bytes 6 to 9 give an object id. From index 10 a
 * tag-driven loop reads each item, where the tag byte is followed by one unread byte and then the
 * value. Any field with no matching item keeps its default, and -1 or 1000 mark values that were
 * never received. convertInfoBean then maps the parsed state and the GPS fix onto a
 * CarNowInfoBean, and the getters expose the remaining values.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.LogUtils;

public class TcpCarState extends BaseModel {
    /**
     * -1 stays here when no tag 0x01 item arrives; the other mileage fields below use the same
     * sentinel.
     */
    private float oilMass = -1;
    private float remainMileage = -1;
    private boolean leftDoor1;
    private boolean leftDoor2;
    private boolean rightDoor1;
    private boolean rightDoor2;
    private double totalMileage = -1;
    private float remainUpkeepMileage = -1;
    /**
     * Raw packet, read only by init during construction.
     */
    private byte[] mData;
    private boolean leftWindow1;
    private boolean leftWindow2;
    private boolean rightWindow1;
    private boolean rightWindow2;
    private boolean light;
    private int airCondition;
    private boolean engine;
    private boolean lock;
    private int signal;
    /**
     * 1000 marks a temperature never received; convertInfoBean only sets the ambient temperature
     * when the value is below 1000.
     */
    private float temperature = 1000;
    private float voltage;
    private float pm25;
    private float ch20;
    private boolean tailBox;
    private float leftTirePressure1;
    private float leftTirePressure2;
    private float rightTirePressure1;
    private float rightTirePressure2;
    private GPS gps;
    private boolean security;
    private double objectID;

    public TcpCarState(byte[] data) {
        mData = data;
        init();
    }

    /**
     * Reads four bytes as an unsigned big-endian 32-bit number. Masking with 0xff drops sign
     * extension, and the double result keeps values above 2^31 positive. Example: 0x00, 0x01,
     * 0x00, 0x00 gives 65536.
     */
    public static double byte2Double(int b0, int b1, int b2, int b3) {
        return (b0 & 0xff) * Math.pow(2, 24) + (b1 & 0xff)
                * Math.pow(2, 16) + (b2 & 0xff) * Math.pow(2, 8) + (b3 & 0xff);
    }

    //byte 转为int
    public static int byte2Int(int bx, int by) {
        // Unsigned big-endian 16 bits: 0x01, 0x2C gives 1*256 + 44 = 300.
        return (bx & 255) * 256 + (by & 255);
    }

    private void init() {
        try {
            // Bytes 0 to 5 are not read; tagged items start at index 10.
            objectID = byte2Double(mData[6], mData[7], mData[8], mData[9]);
            // Each case moves i to the last byte of its item, so the loop's i++ lands on the next
            // tag. A tag with no case advances by one byte only. A truncated array throws an index
            // exception, which the catch below absorbs.
            for (int i = 10; i < mData.length; i++) {
                LogUtils.e("TCP index" + (mData[i] & 0xff) + " i:" + i);
                switch (mData[i] & 0xff) {
                    case 0x01:
                        // Layout is tag, one unread byte, then two value bytes, hence i += 3. The
                        // value is in hundredths: 0x13, 0x88 is 5000, giving 50.0.
                        oilMass = byte2Int(mData[i + 2], mData[i + 3]) / 100f;
                        i += 3;
                        break;
                    case 0x02:
                        remainMileage = byte2Int(mData[i + 2], mData[i + 3]);
                        i += 3;
                        break;
                    case 0x03:
                        //右后门 左后门 右前门 左前门
                        byte ld2 = mData[i + 2];
                        // Bit 3 is right rear, bit 2 left rear, bit 1 right front and bit 0 left
                        // front, so suffix 1 means front and 2 means rear. Example: 0x05 sets
                        // leftDoor1 and leftDoor2.
                        rightDoor2 = (ld2 & 0x08) == 0x08;
                        leftDoor2 = (ld2 & 0x04) == 0x04;
                        rightDoor1 = (ld2 & 0x02) == 0x02;
                        leftDoor1 = (ld2 & 0x01) == 0x01;
                        i += 2;
                        break;
                    case 0x04:
                        totalMileage = byte2Double(mData[i + 2], mData[i + 3], mData[i + 4], mData[i + 5]);
                        i += 5;
                        break;
                    case 0x05:
                        remainUpkeepMileage = byte2Int(mData[i + 2], mData[i + 3]);
                        i += 3;
                        break;
                    case 0x06:
                        //车窗：右后 左后 右前 左前
                        byte ld6 = mData[i + 2];
                        // Same bit layout as the doors: bit 0 left front up to bit 3 right rear.
                        rightWindow2 = (ld6 & 0x08) == 0x08;
                        leftWindow2 = (ld6 & 0x04) == 0x04;
                        rightWindow1 = (ld6 & 0x02) == 0x02;
                        leftWindow1 = (ld6 & 0x01) == 0x01;
                        i += 2;
                        break;
                    case 0x07:
                        light = mData[i + 2] == 0x01;
                        i += 2;
                        break;
                    case 0x08:
                        // Stored as the raw signed byte without masking, so values 0x80 to 0xFF
                        // come out negative; the same applies to signal below.
                        airCondition = mData[i + 2];
                        i += 2;
                        break;
                    case 0x09:
                        engine = mData[i + 2] == 0x01;
                        i += 2;
                        break;
                    case 0x0A:
                        int b = mData[i + 2];
                        // Only the exact value 1 counts as locked.
                        lock = b == 0x01;
                        LogUtils.e("lock：门锁" + b);
                        i += 2;
                        break;
                    case 0x0B:
                        signal = mData[i + 2];
                        i += 2;
                        break;
                    case 0x0C:
                        byte bb = mData[i + 2];
                        // highest bit is the sign
                        boolean negative = (bb & 0x80) == 0x80;
                        // The remaining 15 bits are the magnitude in tenths: 0x80, 0x64 gives
                        // -10.0 and 0x00, 0xFA gives 25.0.
                        int temp = byte2Int(bb & 0x7f, mData[i + 3]);
                        temperature = temp / 10f;
                        if (negative) {
                            temperature = -temp / 10f;
                        }
                        i += 3;
                        break;
                    case 0x0D:
                        voltage = byte2Int(mData[i + 2], mData[i + 3]) / 10f;
                        i += 3;
                        break;
                    case 0x0E:
                        pm25 = byte2Int(mData[i + 2], mData[i + 3]) / 10f;
                        i += 3;
                        break;
                    case 0x0F:
                        ch20 = byte2Int(mData[i + 2], mData[i + 3]) / 10f;
                        i += 3;
                        break;
                    case 0x10:
                        tailBox = mData[i + 2] == 0x01;
                        i += 2;
                        break;
                    case 0x11:
                        // Four single unsigned bytes in tenths, in the order leftTirePressure1,
                        // rightTirePressure1, leftTirePressure2, rightTirePressure2; a byte of
                        // 0x19 gives 2.5.
                        int l1 = mData[i + 2] & 0xff;
                        int l2 = mData[i + 3] & 0xff;
                        int l3 = mData[i + 4] & 0xff;
                        int l4 = mData[i + 5] & 0xff;
                        i += 5;
                        leftTirePressure1 = l1 / 10f;
                        rightTirePressure1 = l2 / 10f;
                        leftTirePressure2 = l3 / 10f;
                        rightTirePressure2 = l4 / 10f;
                        break;
                    case 0x12:
                        // The GPS block is the 22 bytes from i + 2 to i + 23, and i += 23 plus the
                        // loop's i++ steps past it. With fewer bytes left, arraycopy throws and
                        // gps stays null.
                        byte[] gbs = new byte[22];
                        System.arraycopy(mData, i + 2, gbs, 0, 22);
                        gps = new GPS(gbs);
                        i += 23;
                        break;
                    case 0x13:
                        int pro = mData[i + 2];
                        security = pro == 0x01;
                        LogUtils.e("lock：防盗" + pro);
                        // Tag 0x13 ends parsing, so any bytes after it are ignored.
                        return;
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed. Fields read before the failure keep their values
            // and the rest keep their defaults.
            e.printStackTrace();
        }

    }

    /**
     * Needs gps to have been parsed: a packet without tag 0x12 leaves gps null, and this method
     * then throws NullPointerException. Numbers are passed as strings, so mileage that was never
     * received shows as "-1.0".
     */
    public CarNowInfoBean convertInfoBean() {
        CarNowInfoBean bean = new CarNowInfoBean();
        bean.setGpsTime(gps.time);
        bean.setLng(gps.longitude + "");
        bean.setLat(gps.latitude + "");
        bean.setDirect(gps.direction + "");
        bean.setMileage(totalMileage + "");
        bean.setVoltage(voltage + "");
        if (temperature < 1000)
            bean.setAmbientT(temperature + "");
        bean.setSignal(signal + "");
        bean.setIsOnline(gps.online);
        // longitudeType is the low three bits of GPS byte 1. An even value such as 2 marks the fix
        // as located; an odd one such as 3 does not.
        if (gps.longitudeType % 2 == 0) {
            bean.setIsLocate(true);
        } else {
            bean.setIsLocate(false);
        }
        bean.setIsTailbox(tailBox);
        // Reported locked if either the lock item (0x0A) or the security item (0x13) was 1.
        bean.setIsLock(lock | security);
        bean.setIsFrontLamp(light);
        bean.setIsEngine(engine);
        bean.setIsLeftFrontDoor(leftDoor1);
        bean.setIsLeftRearDoor(leftDoor2);
        bean.setIsRightFrontDoor(rightDoor1);
        bean.setIsRightRearDoor(rightDoor2);
        bean.setSpeed(gps.speed + "");
        return bean;
    }

    public int getAirCondition() {
        return airCondition;
    }

    public float getCh20() {
        return ch20;
    }

    public GPS getGps() {
        return gps;
    }

    public float getLeftTirePressure1() {
        return leftTirePressure1;
    }

    public float getLeftTirePressure2() {
        return leftTirePressure2;
    }

    public double getObjectID() {
        return objectID;
    }

    public float getOilMass() {
        return oilMass;
    }

    public float getPm25() {
        return pm25;
    }

    public float getRemainMileage() {
        return remainMileage;
    }

    public float getRemainUpkeepMileage() {
        return remainUpkeepMileage;
    }

    public float getRightTirePressure1() {
        return rightTirePressure1;
    }

    public float getRightTirePressure2() {
        return rightTirePressure2;
    }

    public int getSignal() {
        return signal;
    }

    public float getTemperature() {
        return temperature;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public float getVoltage() {
        return voltage;
    }

    public boolean isEngine() {
        return engine;
    }

    public boolean isGetRightWindow2() {
        return rightWindow2;
    }

    public boolean isLeftDoor1() {
        return leftDoor1;
    }

    public boolean isLeftDoor2() {
        return leftDoor2;
    }

    public boolean isLeftWindow2() {
        return leftWindow2;
    }

    public boolean isLeftWindws1() {
        return leftWindow1;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isRightDoor1() {
        return rightDoor1;
    }

    public boolean isRightDoor2() {
        return rightDoor2;
    }

    public boolean isRightWindow1() {
        return rightWindow1;
    }

    public boolean isTailBox() {
        return tailBox;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("TcpCarState{")
                .append("oilMass=").append(oilMass)
                .append(", remainMileage=").append(remainMileage)
                .append(", leftDoor1=").append(leftDoor1)
                .append(", leftDoor2=").append(leftDoor2)
                .append(", rightDoor1=").append(rightDoor1)
                .append(", rightDoor2=").append(rightDoor2)
                .append(", totalMileage=").append(totalMileage)
                .append(", remainUpkeepMileage=").append(remainUpkeepMileage)
                .append(", leftWindws1=").append(leftWindow1)
                .append(", leftWindow2=").append(leftWindow2)
                .append(", rightWindow1=").append(rightWindow1)
                .append(", getRightWindow2=").append(rightWindow2)
                .append(", light=").append(light)
                .append(", airCondition=").append(airCondition)
                .append(", engine=").append(engine)
                .append(", lock=").append(lock | security);
        // The string shows lock as the combined lock-or-security value, matching convertInfoBean,
        // and writing it also logs that value.
        LogUtils.e("lock：锁" + (lock | security));
        sb.append(", signal=").append(signal)
                .append(", temperature=").append(temperature)
                .append(", voltage=").append(voltage)
                .append(", pm25=").append(pm25)
                .append(", ch20=").append(ch20)
                .append(", tailBox=").append(tailBox)
                .append(", leftTirePressure1=").append(leftTirePressure1)
                .append(", leftTirePressure2=").append(leftTirePressure2)
                .append(", rightTirePressure1=").append(rightTirePressure1)
                .append(", rightTirePressure2=").append(rightTirePressure2)
                .append(", gps=").append(gps)
                .append('}');
        return sb.toString();
    }

    /**
     * Inner class decoding the 22-byte GPS block. The outer class reads its private fields
     * directly in convertInfoBean.
     */
    public class GPS {
        private boolean online;
        private int longitudeType;
        private int gpsFlag;
        private String time;
        private int direction;
        private double longitude;
        private double latitude;
        private float speed;
        private int elevation;
        private byte[] mData;

        public GPS(byte[] data) {
            mData = data;
            init();
        }

        private void init() {
            // Only a first byte of exactly 1 counts as online.
            this.online = mData[0] == 1;
            this.longitudeType = mData[1] & 0x07;
            // Takes bits 5 to 7 of byte 1. The shift sign-extends the byte, but & 0x07 keeps just
            // those three bits.
            this.gpsFlag = ((mData[1]) >> 5) & 0x07;
            // Bytes 2 to 7 become a "20yy-MM-dd HH:mm:ss" style string, and each part is padded to
            // two digits when it is 9 or less: 5 gives "05", while 12 stays "12".
            this.time = "20" + (mData[2] > 9 ? mData[2] + "" : ("0" + mData[2])) + "-"
                    + (mData[3] > 9 ? mData[3] + "" : ("0" + mData[3])) + "-"
                    + (mData[4] > 9 ? mData[4] + "" : ("0" + mData[4])) + " "
                    + (mData[5] > 9 ? mData[5] + "" : ("0" + mData[5])) + ":"
                    + (mData[6] > 9 ? mData[6] + "" : ("0" + mData[6])) + ":"
                    + (mData[7] > 9 ? mData[7] + "" : ("0" + mData[7]));
            this.direction = byte2Int(mData[8], mData[9]);
            // Unsigned 32-bit value in millionths: 116000000 gives 116.0. Latitude below uses the
            // same scale.
            this.longitude = byte2Double(mData[10], mData[11], mData[12], mData[13]) / (1000000.0);
            this.latitude = byte2Double(mData[14], mData[15], mData[16], mData[17]) / (1000000.0);
            // Tenths: 0x01, 0xF4 is 500, giving 50.0.
            this.speed = byte2Int(mData[18], mData[19]) / 10f;
            this.elevation = byte2Int(mData[20], mData[21]);
        }

        /**
         * The setters overwrite values decoded by init; nothing re-reads mData afterwards.
         */
        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setElevation(int elevation) {
            this.elevation = elevation;
        }

        public void setGpsFlag(int gpsFlag) {
            this.gpsFlag = gpsFlag;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLongitudeType(int longitudeType) {
            this.longitudeType = longitudeType;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("GPS{");
            sb.append("online=").append(online);
            sb.append(", longitudeType=").append(longitudeType);
            sb.append(", gpsFlag=").append(gpsFlag);
            sb.append(", time='").append(time).append('\'');
            sb.append(", direction=").append(direction);
            sb.append(", longitude=").append(longitude);
            sb.append(", latitude=").append(latitude);
            sb.append(", speed=").append(speed);
            sb.append(", elevation=").append(elevation);
            sb.append('}');
            return sb.toString();
        }
    }
}
