package com.dev.lei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptThenDecryptGivesTheMessageBack() throws Exception {
        String secret = AesUtils.encryptAes("开锁,0A1B", KEY, KEY);
        assertEquals("开锁,0A1B", AesUtils.decryptAes(secret, KEY, KEY));
    }

    @Test
    public void wrongKeyOrKeyLengthGivesNull() throws Exception {
        String secret = AesUtils.encryptAes("lock", KEY, KEY);
        assertNull(AesUtils.decryptAes(secret, "fedcba9876543210", KEY));
        assertNull(AesUtils.encryptAes("lock", "short", KEY));
    }
}
