package com.remotecar.lib;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 51 协议蓝牙盒的认证码
 * 连接后 APP 从读特征值取 6 字节随机数，用 6 字节 passkey 算出 6 字节认证码，
 * 以 "241008" + 认证码 + "000024" 写回蓝牙盒。
 * 认证码 = HMAC-SHA256(key = passkey, data = 随机数) 的前 6 字节。
 */
public class CarLib51 {
    /** 认证码长度（字节），与随机数、passkey 等长 */
    private static final int CODE_LENGTH = 6;

    /**
     * @param random  蓝牙盒给出的随机数（6 字节）
     * @param passkey 绑定时下发的 passkey（12 位 hex 转成的 6 字节）
     * @return 6 字节认证码
     */
    public byte[] getAuthCode(byte[] random, byte[] passkey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(passkey, "HmacSHA256"));
            byte[] digest = mac.doFinal(random);
            byte[] code = new byte[CODE_LENGTH];
            System.arraycopy(digest, 0, code, 0, CODE_LENGTH);
            return code;
        } catch (Exception e) {
            // HmacSHA256 is always present on Android and the JVM; an empty passkey is the only way
            // to get here.
            throw new IllegalStateException("auth code: " + e.getMessage(), e);
        }
    }
}
