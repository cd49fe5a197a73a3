/*
 * Turns vehicle status frames into eight flags for doors, lock, front lamp, engine and tailbox.
 * Each parse method reads its own byte positions and bit numbers through isBitSet, bit 0 being the
 * least significant; most build a fresh object, but parseTLDA1 stores its result in the static
 * mLastStat, parseTLDA2 updates one field of that shared object per frame, parseASD returns it,
 * and resetState replaces it with an all-false state. The shared path hands out the same instance
 * each time, so later frames change objects already returned.
 */
package com.dev.lei.utils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.Serializable;

/**
 * Flags default to false, so any flag a parser does not set reads as false.
 */
public class CarBleState implements Serializable {
    public boolean isTailbox;  //尾箱
    public boolean isLock;  //车辆是否上锁
    public boolean isFrontLamp;
    public boolean isEngine;
    public boolean isLeftFrontDoor;  //左前门
    public boolean isRightFrontDoor;
    public boolean isLeftRearDoor;
    public boolean isRightRearDoor;

    /**
     * Needs at least seven bytes, reading indexes 3 to 6; lock is set if either of two bits is,
     * e.g. status1 0x20 (bit 5) gives isLock true whatever status4 holds.
     */
    public static CarBleState parse51(byte[] bytes) {
        CarBleState result = new CarBleState();
        byte status1 = bytes[3];
        byte status2 = bytes[4];
        byte status3 = bytes[5];
        byte status4 = bytes[6];
        result.isTailbox = isBitSet(status1, 1);
        result.isLock = isBitSet(status1, 5) || isBitSet(status4, 0);  //车辆是否上锁。0:没上锁，1:已上锁
        result.isFrontLamp = isBitSet(status3, 0);
        result.isEngine = isBitSet(status3, 3);

        result.isRightRearDoor = isBitSet(status2, 0);
        result.isLeftRearDoor = isBitSet(status2, 1);
        result.isRightFrontDoor = isBitSet(status2, 2);
        result.isLeftFrontDoor = isBitSet(status2, 3);
        return result;
    }

    /**
     * Reads no frame; returns the shared state, creating an all-false one if none exists yet.
     */
    public static CarBleState parseASD() {
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }

        return mLastStat;
    }

    /**
     * Needs at least four bytes; engine and doors come from bytes[2], tailbox, lock and lamp from
     * bytes[3].
     */
    public static CarBleState parseAW(byte[] bytes) {
        CarBleState result = new CarBleState();
        byte status1 = bytes[2];
        byte status3 = bytes[3];
        result.isTailbox = isBitSet(status3, 5);
        result.isLock = isBitSet(status3, 6) || isBitSet(status3, 1);  //车辆是否上锁。0:没上锁，1:已上锁
        result.isFrontLamp = isBitSet(status3, 7);
        result.isEngine = isBitSet(status1, 2);

        result.isRightRearDoor = isBitSet(status1, 4);
        result.isLeftRearDoor = isBitSet(status1, 5);
        result.isRightFrontDoor = isBitSet(status1, 6);
        result.isLeftFrontDoor = isBitSet(status1, 7);
        return result;
    }

    /**
     * Decodes a single status byte; bit 1 drives all four doors together, and tailbox and lamp are
     * always false.
     */
    public static CarBleState parseFT(byte b) {
        CarBleState result = new CarBleState();
        result.isTailbox = false;
        result.isLock = isBitSet(b, 0);
        result.isFrontLamp = false;
        result.isEngine = isBitSet(b, 2);

        result.isRightRearDoor = isBitSet(b, 1);
        result.isLeftRearDoor = isBitSet(b, 1);
        result.isRightFrontDoor = isBitSet(b, 1);
        result.isLeftFrontDoor = isBitSet(b, 1);
        return result;
    }

    /**
     * Needs at least five bytes; only lock and engine are decoded, the other flags stay false.
     */
    public static CarBleState parseQDW(byte[] bytes) {
        byte status1 = bytes[4];
        CarBleState result = new CarBleState();
        result.isLock = isBitSet(status1, 6);
        result.isEngine = isBitSet(status1, 4);
        return result;
    }

    /**
     * Needs at least eight bytes and skips bytes[4]; the result also becomes mLastStat, the base
     * that parseTLDA2 then updates field by field.
     */
    public static CarBleState parseTLDA1(byte[] bytes) {
        byte status1 = bytes[3];
        byte status3 = bytes[5];
        byte status4 = bytes[6];
        byte status5 = bytes[7];
        CarBleState result = new CarBleState();
        result.isTailbox = isBitSet(status1, 4);
        result.isLock = isBitSet(status1, 6) || isBitSet(status5, 1); //车辆是否上锁。0:没上锁，1:已上锁
        result.isFrontLamp = isBitSet(status3, 0);
        result.isEngine = isBitSet(status4, 1);

        result.isLeftFrontDoor = isBitSet(status1, 0);
        result.isRightFrontDoor = isBitSet(status1, 2);
        result.isLeftRearDoor = isBitSet(status1, 1);
        result.isRightRearDoor = isBitSet(status1, 3);
        // Logs the whole frame as hex at error level.
        LogUtils.e("parseTLDA1 " + ConvertUtils.bytes2HexString(bytes));
        mLastStat = result;
        return result;
    }

    /**
     * Static and shared by all callers; null until set by a TLDA parser, parseASD or resetState.
     */
    private static CarBleState mLastStat;

    /**
     * Needs at least five bytes; bytes[3] selects one flag and bytes[4] gives its value, only 0x01
     * meaning true, so selector 0x02 with value 0x01 sets isRightFrontDoor. Both 0x06 and 0x20 set
     * isLock, and an unknown selector changes nothing but still returns the shared state.
     */
    public static CarBleState parseTLDA2(byte[] bytes) {
        if (mLastStat == null) {
            mLastStat = new CarBleState();
        }
        byte byte3 = bytes[3];
        byte byte4 = bytes[4];
        // byte3 为状态项, byte4 为该项的值 (1 为真)
        if (byte3 == 0x10) {
            mLastStat.isFrontLamp = byte4 == 0x01;
        } else if (byte3 == 0x00) {
            mLastStat.isLeftFrontDoor = byte4 == 0x01;
        } else if (byte3 == 0x02) {
            mLastStat.isRightFrontDoor = byte4 == 0x01;
        } else if (byte3 == 0x01) {
            mLastStat.isLeftRearDoor = byte4 == 0x01;
        } else if (byte3 == 0x03) {
            mLastStat.isRightRearDoor = byte4 == 0x01;
        } else if (byte3 == 0x04) {
            mLastStat.isTailbox = byte4 == 0x01;
        } else if (byte3 == 0x06) {
            mLastStat.isLock = byte4 == 0x01;
        } else if (byte3 == 0x20) {
            //车辆是否上锁。0:没上锁，1:已上锁
            mLastStat.isLock = byte4 == 0x01;
        } else if (byte3 == 0x19) {
            mLastStat.isEngine = byte4 == 0x01;
        }
        return mLastStat;
    }

    /**
     * Needs at least five bytes; tailbox and doors both come from bytes[1], lock and engine from
     * bytes[4]. Lock needs bit 0 set and bit 1 clear, and bit 1 is the engine flag, so isLock and
     * isEngine are never both true.
     */
    public static CarBleState parseVRD(byte[] bytes) {
        CarBleState result = new CarBleState();
        byte status1 = bytes[1];
        byte status2 = bytes[1];
        byte status4 = bytes[4];
        result.isTailbox = isBitSet(status1, 4);
        result.isLock = isBitSet(status4, 0) && !isBitSet(status4, 1); //车辆是否上锁。0:没上锁，1:已上锁
        result.isEngine = isBitSet(status4, 1);

        result.isRightRearDoor = isBitSet(status2, 1);
        result.isLeftRearDoor = isBitSet(status2, 0);
        result.isRightFrontDoor = isBitSet(status2, 3);
        result.isLeftFrontDoor = isBitSet(status2, 2);
        return result;
    }

    private static boolean isBitSet(byte value, int bit) {
        // e.g. isBitSet(0x20, 5) is true because 0x20 & (1 << 5) is nonzero.
        return (value & (1 << bit)) != 0;
    }

    public static void resetState() {
        // Replaces rather than clears, so objects returned earlier keep their old values.
        mLastStat = new CarBleState();
    }

    @Override
    public String toString() {
        return "CarBleState{" +
                "isTailbox=" + isTailbox +
                ", isLock=" + isLock +
                ", isFrontLamp=" + isFrontLamp +
                ", isEngine=" + isEngine +
                ", isLeftFrontDoor=" + isLeftFrontDoor +
                ", isRightFrontDoor=" + isRightFrontDoor +
                ", isLeftRearDoor=" + isLeftRearDoor +
                ", isRightRearDoor=" + isRightRearDoor +
                '}';
    }
}
