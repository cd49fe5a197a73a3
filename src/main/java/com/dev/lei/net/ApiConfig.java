/*
 * Holds the app's server endpoints, keys and per-car-type choices as static values and methods,
 * and most of its decisions branch on CarType checks. getBaseUrl picks the API root. The protocol
 * URLs take it once at class load, while getFaqUrl takes it on every call. The platform ids come
 * from string resources through the running application, so those getters need the app context in
 * place. isNonChineseLocale, read from LanguageManager, decides elsewhere whether error text comes
 * from local resources.
 */
package com.dev.lei.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.operate.LanguageManager;

import java.util.Locale;

public class ApiConfig {

    /**
     * True only for car types 4, 8 and 15.
     */
    public static boolean isSpecialCarType() {
        return CarType.isCar4() || CarType.isCar8() || CarType.isCar15();
    }

    public static boolean useTestServer;
    public static boolean useBackupServer;
    /**
     * The tcp.host and tcp.port system properties override host and port; they are read once at
     * class load, and Integer.getInteger falls back to 8200 when the property is missing or not a
     * number.
     */
    public static String host = System.getProperty("tcp.host", "apptcp.service.example");
    public static int port = Integer.getInteger("tcp.port", 8200);
    public static final int connectTimeoutSeconds = 30;
    public static final int retryCount = 10;
    private static final String baseUrlDefault = "https://api-a.service.example:9000/";
    private static final String baseUrlAlt = "https://api-b.service.example:8000/";
    private static final String baseUrlDev = "https://dev.service.example:52000/api-a/";
    private static final String baseUrlCar24 = "https://api-c.service.example:9000/";


    /**
     * These three URLs are built once during static initialisation, so a later change to
     * api.base.url or to the car type does not reach them; the %s in each is left for
     * String.format.
     */
    public static String privacyUrl = getBaseUrl() + "Protocols/%s/Privacy.html";
    public static String registrationUrl = getBaseUrl() + "Protocols/%s/Registeration.html";
    public static String usageUrl = getBaseUrl() + "Protocols/%s/Usage.html";
    public static final String bleCommandUrl = "https://file.service.example/app/upgrade/ble_cmd.txt";
    public static final String aboutUrl = "http://m.partner-one.example";
    public static final String helpUrl = "http://app.partner-two.example/mobile/index/index";
    public static final String websiteUrl = "http://www.partner-three.example";
    public static final String officialUrl = "https://service.example";
    public static final String listUrl = "http://partner-four.example/list/1/";

    public static final String faqPath = "App/Faq/Index/";

    public static String getFaqUrl() {
        // Recomputed on every call, so it follows the current base URL and the app_id_51 resource.
        return getBaseUrl() + faqPath + getAppId();
    }

    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    public static String getWxAppId() {
        return Utils.getApp().getString(R.string.wx_id);
    }

    public static String getWxSecret() {
        return Utils.getApp().getString(R.string.wx_ser);
    }

    public static String getQqAppId() {
        return Utils.getApp().getString(R.string.qq_id);
    }

    public static String getQqSecret() {
        return Utils.getApp().getString(R.string.qq_ser);
    }

    public static String getAppId() {
        return Utils.getApp().getString(R.string.app_id_51);
    }


    public static String getBaseUrl() {
        // A setting points the app at a server on this machine; without it the default stays.
        if (System.getProperty("api.base.url") != null) {
            return System.getProperty("api.base.url");
        }
        // Car type 19 gets the default root without the debug log below; car type 24 has its own
        // host, and every other type falls through to the default.
        if (CarType.isCar19()) {
            return baseUrlDefault;
        }
        if (CarType.isCar24()) {
            return baseUrlCar24;
        }
        LogUtils.d("base:" + baseUrlDefault);
        return baseUrlDefault;
    }

    /**
     * Walks the car types in a fixed order and returns the key for the first match; types 11 and
     * 12 and any unmatched type get an empty string.
     */
    public static String getCarAppKey() {
        if (CarType.isCar4()) {
            return "YOUR_CAR4_APP_KEY";
        } else if (CarType.isCar8()) {
            return "YOUR_CAR8_APP_KEY";
        } else if (CarType.isCar9()) {
            return "YOUR_CAR9_APP_KEY";
        } else if (CarType.isCar10()) {
            return "YOUR_CAR10_APP_KEY";
        } else if (CarType.isCar11() || CarType.isCar12()) {
            return "";
        } else if (CarType.isCar13()) {
            return "YOUR_CAR13_APP_KEY";
        } else if (CarType.isCar14()) {
            return "YOUR_CAR14_APP_KEY";
        } else if (CarType.isCar15()) {
            return "YOUR_CAR15_APP_KEY";
        } else if (CarType.isCar16()) {
            return "YOUR_CAR16_APP_KEY";
        } else if (CarType.isCar17()) {
            return "YOUR_CAR17_APP_KEY";
        } else if (CarType.isCar18()) {
            return "YOUR_CAR18_APP_KEY";
        } else if (CarType.isCar19()) {
            return "YOUR_CAR19_APP_KEY";
        } else if (CarType.isCar20()) {
            return "YOUR_CAR20_APP_KEY";
        } else if (CarType.isCar21()) {
            return "YOUR_CAR21_APP_KEY";
        } else if (CarType.isCar22()) {
            return "YOUR_CAR22_APP_KEY";
        } else if (CarType.isCar23()) {
            return "YOUR_CAR23_APP_KEY";
        } else if (CarType.isCar24()) {
            return "YOUR_CAR24_APP_KEY";
        } else if (CarType.isCar25()) {
            return "YOUR_CAR25_APP_KEY";
        } else if (CarType.isCar26()) {
            return "YOUR_CAR26_APP_KEY";
        } else if (CarType.isCar27()) {
            return "YOUR_CAR27_APP_KEY";
        } else if (CarType.isCar28()) {
            return "YOUR_CAR28_APP_KEY";
        } else if (CarType.isCar29()) {
            return "YOUR_CAR29_APP_KEY";
        } else if (CarType.isCar30()) {
            return "YOUR_CAR30_APP_KEY";
        } else {
            return "";
        }
    }

    private static final String menuJsonCarControl = "[ {\"name\":\"车控\",\"index\": 1}]";
    private static final String menuJsonLocator = "[{\"name\":\"定位器\",\"index\": 3}]";

    private static final String menuJsonCarControlAlt = "[ {\"name\":\"控车\",\"index\": 1}]";
    private static final String menuJsonEmpty = "[]";

    //车控，地图，定位器，开窗
    public static String getMenuJson(boolean isAlt) {
        // Each JSON array lists menu entries whose index values match the page numbers in
        // MenuFragmentFactory.getPage. Car type 8 switches between the car-control menu and the
        // locator menu on isAlt. Types 19, 21, 24, 25 and 26 get the alternate car-control label
        // or an empty menu, and all other types get the car-control menu.
        if (CarType.isCar8()) {
            return isAlt ? menuJsonCarControl : menuJsonLocator;
        } else if (CarType.isCar19() || CarType.isCar21() || CarType.isCar24() || CarType.isCar25() || CarType.isCar26()) {
            if (isAlt) {
                return menuJsonCarControlAlt;
            } else {
                return menuJsonEmpty;
            }
        }
        return menuJsonCarControl;
    }

    //19为3天，其他为1个月
    public static long getCacheDuration() {
        // Three days is 259,200,000 ms.
        if (CarType.isCar19()) {
            return 3 * 24 * 60 * 60 * 1000L;
        }

        // Thirty days is 2,592,000,000 ms, above the int maximum. The int product 2,592,000 is
        // widened by the final 1000L, so the last multiply runs in long and does not overflow.
        return 30 * 24 * 60 * 60 * 1000L;
    }

    public static boolean isNonChineseLocale() {
        // Only the language part is compared, so any zh locale, such as zh_TW, counts as Chinese
        // and returns false.
        Locale current = LanguageManager.getInstance().getLocale();
        Locale zh = new Locale("zh");
        return !current.getLanguage().equals(zh.getLanguage());
    }

    public static boolean supportsFeature() {
        // Car types 17 and 21 are the only ones excluded.
        if (CarType.isCar21() || CarType.isCar17()) return false;
        return true;
    }
}
