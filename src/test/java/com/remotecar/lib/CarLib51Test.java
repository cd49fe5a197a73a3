package com.remotecar.lib;

import static org.junit.Assert.assertArrayEquals;

import com.blankj.utilcode.util.ConvertUtils;

import org.junit.Test;

/** J5: the BLE box's auth code for the random it gives out. */
public class CarLib51Test {

    private static final byte[] RANDOM = ConvertUtils.hexString2Bytes("010203040506");

    @Test
    public void theCodeForAKnownPasskeyIsTheBoxOne() {
        byte[] code = new CarLib51().getAuthCode(RANDOM, ConvertUtils.hexString2Bytes("A1B2C3D4E5F6"));
        assertArrayEquals(ConvertUtils.hexString2Bytes("4BC88C16D9DD"), code);
    }
}
