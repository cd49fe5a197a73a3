/*
 * Collects stateless static helpers for byte arrays: hex and binary text conversion in both
 * directions, MD5 digests, six-byte masking, GB2312 hex padding, and Java object serialization to
 * bytes or hex. Several helpers build on each other: md5Hex runs md5Bytes through encodeHex, and
 * serializeToHex and deserializeHex pair encodeHex with hexToBytes, which looks digits up in the
 * same uppercase form encodeHex writes. No state is shared between calls apart from the XOR
 * constant.
 */
package com.dev.lei.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

//byte[] 工具类
public class ByteUtils {


    /**
     * Mask used by flipByte; XOR with the same value twice restores the input, so flipByte is its
     * own inverse.
     */
    private static final int fix = 0x4E;

    public static byte flipByte(byte b) {
        return (byte) (b ^ fix);
    }

    /**
     * 偶数下标的字节与0x4E异或，其余不变
     */
    public static byte[] obfuscateEvenBytes(byte[] original) {
        // A new array is returned and the input is left as is; indexes 0, 2, 4 and so on are
        // flipped, so {0x00, 0x00} becomes {0x4E, 0x00}, and passing the result through again
        // gives the input back.
        byte[] result = new byte[original.length];
        for (int i = 0; i < original.length; i++) {
            if (i % 2 == 0) {
                result[i] = flipByte(original[i]);
            } else {
                result[i] = original[i];
            }
        }
        return result;
    }

    /**
     * Reads two characters per byte, first prefixing '0' when the length is odd, so "ABC" becomes
     * "0ABC" and yields {0x0A, 0xBC}; an empty string yields an empty array. Digits and lowercase
     * letters are recognized by ASCII range, and every other character is read as an uppercase
     * letter.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int hlen = hexString.length();
        String heString = "";
      if(hlen % 2 !=0)
        {
            heString = "0"+hexString;
            hlen = heString.length();
        }else{
          heString=hexString;
      }
        byte[] bytes = new byte[hlen];     //>>>的操作：有多少位字符串，存储为多少位
        byte[] bvalue = new byte[hlen >= 2 ? hlen / 2 : hlen];
        // The array allocated above is replaced here by the encoded characters of the padded
        // string, in the platform default charset.
        bytes = heString.getBytes();
        for (int i = 0; i < heString.length() / 2; i++) {
            // High nibble first, e.g. '1' is 49 - 48 = 1.
            if (bytes[i * 2] >= 48 && bytes[i * 2] <= 57) {
                bvalue[i] = (byte) (bytes[i * 2] - 48);
            } else if (bytes[i * 2] >= 97 && bytes[i * 2] <= 122) {
                bvalue[i] = (byte) (bytes[i * 2] - 97);
                bvalue[i] += 10;
            } else {
                bvalue[i] = (byte) (bytes[i * 2] - 65);
                bvalue[i] += 10;
            }

            // The low nibble is added after shifting the high one; for letters the +10 lands on
            // the low nibble, so "1f" gives (1 << 4) + 5 + 10 = 31 = 0x1F.
            if (bytes[i * 2 + 1] >= 48 && bytes[i * 2 + 1] <= 57) {
                bvalue[i] = (byte) ((bvalue[i] << 4) + (byte) (bytes[i * 2 + 1] - 48));
            } else if (bytes[i * 2 + 1] >= 97 && bytes[i * 2 + 1] <= 122) {
                bvalue[i] = (byte) ((bvalue[i] << 4) + (byte) (bytes[i * 2 + 1] - 97));
                bvalue[i] += 10;
            } else {
                bvalue[i] = (byte) ((bvalue[i] << 4) + (byte) (bytes[i * 2 + 1] - 65));
                bvalue[i] += 10;
            }
        }
        return bvalue;
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the digest of non-ASCII text
     * depends on that charset.
     */
    public static byte[] md5Bytes(String data) {
        return md5Digest(data.getBytes());
    }

    /**
     * Returns the 16-byte MD5 digest, or an empty array after printing the stack trace if the MD5
     * algorithm is unavailable.
     */
    public static byte[] md5Digest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5Data = digest.digest(data);
            return md5Data;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Gives the digest as 32 uppercase hex characters via encodeHex.
     */
    public static String md5Hex(String str) {
        return encodeHex(md5Bytes(str));
    }

    /**
     * Writes the bitwise complement of mac XOR key into the first six bytes of outputByte; all
     * three arrays need at least six bytes. Example: mac 0x12 and key 0x34 give 0x26, then 0x26 ^
     * 0xFF = 0xD9.
     */
    public static void xorMask(byte[] outputByte, byte[] macBytes, byte[] keyBytes) {
        for (int x = 0; x < 6; x++) {
            outputByte[x] = (byte) (macBytes[x] ^ keyBytes[x]);
            outputByte[x] = (byte) (outputByte[x] ^ (byte) 0xff);
        }
    }

    /**
     * For each of six positions, masks the mac byte with the io byte at the same index, XORs that
     * with the io byte at the mirrored index 5 - x, then complements it; ioBytes is read from both
     * ends, and all three arrays need at least six bytes.
     */
    public static void maskAndXor(byte[] outputByte, byte[] macBytes, byte[] ioBytes) {
        for (int x = 0; x < 6; x++) {
            outputByte[x] = (byte) ((macBytes[x] & ioBytes[x]) ^ ioBytes[5 - x]);
            outputByte[x] = (byte) (outputByte[x] ^ (byte) 0xff);
        }
    }

    //此方法要有点耐心,它的思想是把每4位二进制转化为一个byte，也就是一个字符字节了
    public static String toNibbleString(byte[] data) {
        // Each nibble is appended as a decimal number, not a hex digit, so 0x3A appends "3" then
        // "10", giving "310"; the output has two characters per byte only when every nibble is
        // below 10.
        StringBuffer b = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            b.append((byte) ((data[i] & 0xf0) >>> 4));
            b.append((byte) (data[i] & 0xf));
        }
        return (b.toString());
    }

    public static int toBcd(int bits) {
        // For values below 0x100, reads the two hex digits as decimal digits: 0x25 (37) gives 2 *
        // 10 + 5 = 25.
        return (bits / 16) * 10 + (bits & 0xf);
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF stops sign extension, so (byte) 0xFA gives "fa" rather than
        // "fffffffa".
        String hex = Integer.toHexString(b & 0xFF);
        // Prefixing "00" and keeping the last two characters pads to exactly two, e.g. "a" becomes
        // "00a", then "0a", then "0A" after the uppercase step.
        hex = "00" + hex;
        hex = hex.substring(hex.length() - 2, hex.length());
        hex = hex.toUpperCase();
        return hex;
    }

    /**
     * Returns an empty string for null; each byte becomes two uppercase hex characters, e.g.
     * {0x01, 0xAB} gives "01AB".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        String hex, hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString += hex.toUpperCase();
        }
        return hexString;
    }

    /**
     * 字节数组 2 hex
     */
    public static String bytesToHexRange(byte[] bytes, int start, int end) {
        if (bytes == null) {
            return "";
        }
        // start is inclusive and end exclusive; bounds outside the array give an empty string, as
        // does start >= end since the loop then never runs.
        if (start < 0 || end > bytes.length) {
            return "";
        }
        String hex;
        String hexString = "";
        for (int i = start; i < end; i++) {
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString += hex.toUpperCase();
        }
        return hexString;
    }

    public static int readLength(byte[] byteLen) {
        int len = 0;
        // Reads up to four bytes as a big-endian number, e.g. {0x01, 0x02} gives 0x0102 = 258;
        // null or more than four bytes give 0, and four bytes with the top bit set give a negative
        // int.
        if (byteLen != null && byteLen.length <= 4) {
            for (int i = 0; i < byteLen.length; i++) {
                int temp = (byteLen[i] & 0xff);
                if (i != 0) {
                    len <<= 8;
                }
                len |= temp;
            }
        }
        String lenHex = bytesToHex(byteLen);
        // Logs every call at error level with the hex bytes and the decoded value.
        Log.e("readFromData", "长度:" + lenHex + "len:" + len);
        return len;
    }

    /**
     * Concatenates byteToBinary for each byte, highest bit first, e.g. {0x05} gives "00000101".
     */
    public static String bytesToBinary(byte[] bytes) {
        String bin = "";
        for (int i = 0; i < bytes.length; i++) {
            bin += byteToBinary(bytes[i]);
        }
        return bin;
    }

    /**
     * 将byte转二进制字符串（长度为8）
     */
    public static String byteToBinary(byte b) {
        String bin = "";
        byte b0 = b;
        for (int i = 0; i < 8; i++) {
            // Clearing the lowest bit with a shift pair changes nothing only when that bit was 0.
            // Bits are prepended, so the string ends with the lowest bit; the arithmetic shift
            // feeds in sign bits, but only eight rounds run, so (byte) -1 gives "11111111".
            byte bb = (byte) ((byte) (b0 >> 1) << 1);
            if (bb == b0) {
                bin = "0" + bin;
            } else {
                bin = "1" + bin;
            }
            b0 = (byte) (bb >> 1);
        }
        return bin;
    }

    //将byte转binary
    public static byte[] byteToBits(byte b) {
        // Index 0 holds the highest bit and index 7 the lowest, e.g. 0x05 gives {0,0,0,0,0,1,0,1};
        // b & 1 keeps only the last bit, so entries are 0 or 1 even for negative bytes.
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return array;
    }

    public static final String encodeHex(byte[] bytes) {
        // Same output as bytesToHex, two uppercase characters per byte, but built in a buffer and
        // not null-tolerant; the initial capacity is only a sizing hint.
        StringBuffer buff = new StringBuffer(bytes.length);
        String plainText;
        for (int i = 0; i < bytes.length; i++) {
            plainText = Integer.toHexString(0xff & bytes[i]);
            if (plainText.length() < 2)
                buff.append(0);
            buff.append(plainText.toUpperCase());
        }

        return buff.toString();
    }


    /**
     * gb2312补0
     */
    public static String padGb2312Hex(String str, int len, boolean pre) {
        // len is a byte count, so the result has len * 2 hex characters; above 120 characters a
        // RuntimeException is thrown, after the encoding step.
        int newLen = len * 2;
        try {
            byte[] gbkBytes = str.getBytes("GB2312");
            String gbkHex = bytesToHex(gbkBytes);
            if (newLen > 120) {
                throw new RuntimeException("不支持的长度");
            }

            // When the length differs, zeros are added before (pre) or after the hex and the
            // rightmost or leftmost newLen characters are kept, so text longer than len bytes is
            // cut. Example: "A" is 0x41 in GB2312; len 2 gives "0041" with pre and "4100" without.
            if (gbkHex.length() != newLen) {
                if (pre) {
                    gbkHex = "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000" + gbkHex;
                } else {
                    gbkHex = gbkHex + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
                }
                gbkHex = gbkHex.substring(pre ? gbkHex.length() - newLen : 0, pre ? gbkHex.length() : newLen);
            }
            return gbkHex;
        } catch (UnsupportedEncodingException e) {
            // An unsupported GB2312 charset yields an empty string.
            e.printStackTrace();
            return "";
        }


    }


    public static final byte[] serialize(Serializable object)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // Flush and close push all buffered object data into baos before it is copied out.
        oos.flush();
        oos.close();
        return baos.toByteArray();
    }

    public static final String serializeToHex(Serializable object)
            throws IOException {
        byte[] ba = serialize(object);
        // encodeHex emits uppercase digits, the form hexDigitValue looks up, so deserializeHex can
        // turn this output back into the object.
        return encodeHex(ba);
    }

    /**
     * Gives eight booleans per byte, lowest bit first within each byte because the loop walks
     * byteToBits backwards: "01" gives true followed by seven false. Null gives an empty list.
     */
    public static List<Boolean> hexToBooleans(String data) {
        List<Boolean> resultList = new ArrayList<Boolean>();
        if (data != null) {
            //2位hex位1Byte:8Bit
            byte[] bytes = hexToBytes(data);
            for (byte b : bytes) {
                byte[] bits = byteToBits(b);
                for (int i = 7; i >= 0; i--) {
                    boolean tmp = true;
                    if (bits[i] != (byte) 1) {
                        tmp = false;
                    }
                    resultList.add(tmp);
                }
            }
        }
        return resultList;
    }

    public static byte[] hexToBytes(String hexString) {
        // Two characters make one byte and a trailing odd character is ignored, e.g. "ABC" gives
        // {0xAB}.
        byte[] bytes = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((hexDigitValue(hexChars[i * 2]) << 4) | hexDigitValue(hexChars[i * 2 + 1]));
        }
        return bytes;
    }

    // 二进制十六进制字符串值->byte
    private static byte hexDigitValue(char hexDigit) {
        // The value is the digit's position in the uppercase table, so 'A' is 10 and 'F' is 15.
        return (byte) "0123456789ABCDEF".indexOf(hexDigit);
    }

    /**
     * Reads exactly one object in the format serialize writes; its class must be loadable or
     * ClassNotFoundException is thrown.
     */
    public static final Object deserialize(byte[] bytes) throws IOException,
            ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object obj = ois.readObject();
        ois.close();
        return obj;
    }

    public static final Object deserializeHex(String hex) throws IOException,
            ClassNotFoundException {
        return deserialize(hexToBytes(hex));
    }

    public static String intToHex(int i, int len) {
        // Left-pads the uppercase hex with eight zeros and keeps the last len * 2 characters, e.g.
        // intToHex(0x1A, 2) gives "001A"; a small len cuts off high digits.
        String hex = "00000000" + Integer.toHexString(i).toUpperCase();
        hex = hex.substring(hex.length() - len * 2, hex.length());
        return hex;
    }

    public static String bytesListToHex(List<Byte> bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each element is converted with byteToHex and joined in list order.
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }
}
