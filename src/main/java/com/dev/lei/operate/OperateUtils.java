/*
 * A non-instantiable helper for car status numbers.
 */
package com.dev.lei.operate;

import com.dev.lei.utils.NumberParser;

/**
 * 车况数据的数值处理
 */
public class OperateUtils {

    private OperateUtils() {
    }

    /**
     * 小数形式的数值取整（截去小数部分），如 "36.8" 得 36；无法解析时为 0。
     */
    public static int parseIntFromFloat(String value) {
        // The cast truncates toward zero, so a parsed -3.7 gives -3.
        return (int) NumberParser.parseDouble(value);
    }
}
