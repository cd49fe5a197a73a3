/*
 * Calls the hidden BluetoothDevice.removeBond through reflection. A missing method or a failed
 * invocation propagates as an exception, and a null result counts as false.
 */
package com.dev.lei.utils;

import java.lang.reflect.Method;

/**
 * 调用系统未公开的方法。
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 解除蓝牙配对：反射调用 BluetoothDevice.removeBond()，返回系统是否接受了请求。
     */
    public static boolean removeBond(Class<?> btClass, Object device) throws Exception {
        Method removeBond = btClass.getMethod("removeBond");
        Boolean result = (Boolean) removeBond.invoke(device);
        return result != null && result;
    }
}
