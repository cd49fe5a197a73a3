/*
 * Tells which app build is running by testing the suffix of the application's package name. The
 * name is read once from Utils.getApp() in a static initializer and cached, so every isCarN check
 * and type() works on the same string. The class must not be touched before Utils can supply the
 * application. Each isCarN method is a single endsWith test, and type() cuts out the text after
 * the last ".v".
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.Utils;

/**
 * 用于区分车辆类型
 */
public class CarType {
    /**
     * Set once in the static block below and never changed afterwards.
     */
    private static String mPackage;

    static {
        // Runs on first use of the class; the package name cannot change while the process lives,
        // so reading it once is enough.
        mPackage = Utils.getApp().getPackageName();
    }

    public static boolean isCar8() {
        return mPackage.endsWith("v8");
    }

    public static boolean isCar9() {
        return mPackage.endsWith("v9");
    }

    public static boolean isCar10() {
        return mPackage.endsWith("v10");
    }


    public static boolean isCar14() {
        return mPackage.endsWith("v14zhilian");
    }

    public static boolean isCar15() {
        return mPackage.endsWith("v15xinbing");
    }

    public static boolean isCar16() {
        return mPackage.endsWith("v16yskc");
    }

    public static boolean isCar17() {
        return mPackage.endsWith("v17czy");
    }

    public static boolean isCar19() {
        return mPackage.endsWith("v19ykx");
    }

    public static boolean isCar20() {
        return mPackage.endsWith("v20yczl");
    }

    public static boolean isCar23() {
        return mPackage.endsWith("v23jcbh");
    }

    public static boolean isCar26() {
        return mPackage.endsWith("v26zlkc");
    }

    public static boolean isCar27() {
        return mPackage.endsWith("v27aqb");
    }

    public static boolean isCar30() {
        return mPackage.endsWith("v30zhlt");
    }

    public static boolean isCar31() {
        return mPackage.endsWith("v31zlcx");
    }

    public static boolean isCar22() {
        return mPackage.endsWith("v22csb");
    }

    public static boolean isCar24() {
        return mPackage.endsWith("v24cxzl");
    }

    public static boolean isCar18() {
        return mPackage.endsWith("v18yctx");
    }

    public static boolean isCar11() {
        return mPackage.endsWith("v11");
    }

    public static boolean isCar21() {
        return mPackage.endsWith("v21zlkj");
    }

    public static boolean isCar25() {
        return mPackage.endsWith("v25tld");
    }

    public static boolean isCar29() {
        return mPackage.endsWith("v29mjd");
    }

    public static boolean isCar12() {
        return mPackage.endsWith("v12");
    }

    public static boolean isCar13() {
        return mPackage.endsWith("v13");
    }

    public static boolean isCar28() {
        return mPackage.endsWith("v28ocbh");
    }

    public static boolean isCar4() {
        return mPackage.endsWith("v4");
    }

    /**
     * Returns the package name after the last ".v", without the dot. For example, "a.b.v9" finds
     * ".v" at index 3, and substring(4) gives "v9".
     */
    public static String type() {
        int index = mPackage.lastIndexOf(".v");
        // When ".v" is absent (lastIndexOf gives -1) or sits at position 0, index becomes -1, so
        // substring(0) returns the whole package name.
        if (index <= 0) {
            index = -1;
        }
        return mPackage.substring(index + 1);
    }
}
