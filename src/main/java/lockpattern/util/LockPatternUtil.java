/*
 * Static helpers for patterns; the private constructor keeps the class from being instantiated.
 */
package lockpattern.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import lockpattern.widget.LockPatternView;

/**
 * 手势密码：按连线顺序把每个点的序号（行 * 3 + 列，0 到 8）排成字节串，再取 SHA-1。
 * 只保存这个摘要，不保存手势本身。
 */
public class LockPatternUtil {

    private LockPatternUtil() {
    }

    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            // Indexes run 0 to 8, so each fits in a byte: the path (0,0),(1,0),(2,0),(2,1) gives
            // bytes 0,3,6,7, and an empty list hashes zero bytes.
            res[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
