package com.dravefen.apconfiglib;

import android.text.TextUtils;

import java.security.Key;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtil {

    private static int msgId = 0;

    /**
     * Maps an upper-case hex digit to its value, or -1 if it is not one
     */
    private static byte charToByte(char value) {
        return (byte) "0123456789ABCDEF".indexOf(value);
    }

    /**
     * HexString to Byte
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase(Locale.getDefault());
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Bytes array transfer to hex string. hex is upper case
     */
    public static String bytesToHexString(byte[] data) {

        // convert to string
        StringBuilder sb = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }

        for (int i = 0; i < data.length; i++) {
            // convert to hex string
            String hex = Integer.toHexString(data[i] & 0xFF);
            // judge whether length is 2, if its length less than 2, add a '0'
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Converts length bytes starting at offset to an upper-case hex string
     */
    public static String bytesToHexString(byte[] data, int offset, int length) {

        byte[] tmp = new byte[length];
        System.arraycopy(data, offset, tmp, 0, length);

        // convert to string
        return bytesToHexString(tmp);
    }

    /**
     * 获取CRC32
     */
    public static String getCrc32(byte[] data) {

        if (data == null) {
            return null;
        }

        String result = "";
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        result = Long.toHexString(crc32.getValue()).toUpperCase();

        StringBuilder zeros = new StringBuilder();
        int len = 8 - result.length();
        for (int i = 0; i < len; i++)
            zeros.append("0");

        result = zeros + result;
        return result;
    }

    /**
     * 获取下一个消息ID，取值范围1~255
     */
    public static int getMsgId() {
        msgId++;
        if (msgId >= 256) msgId = 1;
        return msgId;
    }

    /**
     * 把字符串转换为字符（使用双引号包括）
     */
    public static String addDoubleQuotes(String string) {
        if (!TextUtils.isEmpty(string) && !(string.startsWith("\"") && string.endsWith("\"")))
            string = "\"" + string + "\"";
        return string;
    }

    /**
     * 去掉字符串首尾的双引号
     */
    public static String removeDoubleQuotes(String string) {
        int length = string == null ? 0 : string.length();
        if ((length > 1) && (string.charAt(0) == '"') && (string.charAt(length - 1) == '"')) {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /**
     * 将两个字节（byte[0]是高字节，byte[1]是低字节）合成为一个16位整形
     *
     * @param bytes   存有两个字节的缓存区
     * @param lenhint 开始位置
     */
    public static int twoBytesToInt(byte[] bytes, int lenhint) {
        return (int) (((bytes[lenhint] << 8) & 0xFF00) | (bytes[lenhint + 1] & 0xFF));
    }

    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";//默认的加密算法

    /**
     * AES 加密操作
     *
     * @param content  待加密内容
     * @param password 加密密码
     * @return 加密后的数据，失败返回null
     */
    public static byte[] encrypt(byte[] content, String password) {
        try {
            Key secretKey = toKey(password.getBytes());
            //创建密码器
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);

            //初始化为加密模式的密码器
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] result = cipher.doFinal(content);//加密

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * AES 解密操作
     *
     * @param content  待解密内容
     * @param password 解密密码
     * @return 解密后的数据，失败返回null
     */
    public static byte[] decrypt(byte[] content, String password) {
        try {
            Key secretKey = toKey(password.getBytes());
            //创建密码器
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);

            //初始化为解密模式的密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] result = cipher.doFinal(content);//解密

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 转换密钥
     *
     * @param key 二进制密钥
     * @return Key 密钥
     */
    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }
}
