/*
 * RC4 where the constructor runs key scheduling once into initialState. crypt copies that state
 * and runs the keystream generator over the input, so every call starts from the same keystream,
 * and encrypting and decrypting are the same XOR.
 */
package com.dev.lei.util;

import java.nio.charset.StandardCharsets;

/**
 * RC4 流密码。密钥调度只做一次；每次 crypt 都从调度后的初始状态开始生成密钥流，
 * 所以每个包单独加解密，同一实例可重复使用，加密与解密是同一操作。
 */
public class RC4 {

    private final int[] initialState = new int[256];

    public RC4(String key) {
        this(key.getBytes(StandardCharsets.UTF_8));
    }

    public RC4(byte[] key) {
        // KSA
        for (int i = 0; i < 256; i++) {
            initialState[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // An empty key makes key.length zero, and the modulo throws ArithmeticException.
            j = (j + initialState[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = initialState[i];
            initialState[i] = initialState[j];
            initialState[j] = t;
        }
    }

    /**
     * 返回新数组，原数据不变
     */
    public byte[] crypt(byte[] data) {
        // Cloning leaves initialState untouched, which keeps each call independent; reusing s
        // would continue the keystream from the previous call.
        int[] s = initialState.clone();
        byte[] out = new byte[data.length];
        int i = 0;
        int j = 0;
        // PRGA
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
