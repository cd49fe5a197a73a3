/*
 * Central constants shared across the app: preference and intent-extra keys, broadcast action
 * names, fixed command strings, request codes and retry limits. Two fields can change at runtime:
 * isAppRunning and requestCodeDefault. Two helpers build shop deep-link strings. The static
 * initializer reads external storage and MainApplication's context, so it must not run before
 * MainApplication.onCreate has set the instance.
 */
package com.dev.lei.config;

import android.os.Environment;

import com.dev.lei.app.MainApplication;
import com.dev.lei.mode.bean.CarType;

/**
 * <p>类名称：AppConstants</p>
 * <p>类描述：常量类</p>
 */

public class AppConstants {

    /**
     * The command strings are literal fixed-length text; nothing here parses or checks them, so an
     * edit changes the value every user of the constant gets.
     */
    public static final String commandOne = "240308000000000000000024";
    public static final String valueOne = "1";

    public static final String commandTwo = "240408000000000000000024";
    public static final String valueTwo = "2";

    public static final String commandThree = "240508000000000000000024";
    /**
     * 数据源类型
     */
    public static final String dataSourceTypeKey = "KEY_DATA_SOURCE_TYPE";
    public static final String commandFour = "240608000000000000000024";
    public static final String menuAddKey = "key_menu_add";
    public static final String commandZero = "000000";

    public static final String menuDelKey = "key_menu_del";
    public static final String commandFive = "240808000000000000000024";
    public static final String moreFuncKey = "key_more_func";
    public static final String commandSix = "241108000000000000000024";
    public static final String moreFuncAirKey = "key_more_func_air";
    public static final String moreFuncWindowKey = "key_more_func_window";
    public static final String commandSeven = "240908000000000000000024";
    public static final String moreFuncCdoorKey = "key_more_func_cdoor";
    public static final String commandEight = "240A08000000000000000024";
    public static final String commandNine = "240B08000000000000000024";
    public static final String commandTen = "240C08000000000000000024";
    public static final String languageKey = "key_language";
    public static final String commandEleven = "240D08000000000000000024";
    /**
     * Broadcast action names should stay unique so they don't clash with other apps' actions.
     */
    public static final String languageChangeAction = "com.dev.lei.action.language.change";
    public static final String commandTwelve = "240E08000000000000000024";
    public static final String needSelectLanguageKey = "key_need_select_language";
    public static final String commandThirteen = "240F08000000000000000024";
    public static final String commandFourteen = "241A08000000000000000024";
    /**
     * requestCodeOne equals the starting value of requestCodeDefault (1000), while requestCodeTwo
     * is 10001, not 1001.
     */
    public static final int requestCodeOne = 1000;
    public static final int requestCodeTwo = 10001;
    public static final int retryCount = 5;
    public static final int intValueOne = 1;
    public static final String codeOne = "1";
    /**
     * A relative path with no leading slash.
     */
    public static final String initApiPath = "api/App/Init";
    public static final int sequenceOne = 1;
    public static final String codeHundred = "100";
    public static final int sequenceTwo = 2;
    public static final String statusOneStr = "1";
    public static final String guidePageKey = "guidePagekey";
    public static final String statusTwoStr = "2";
    /**
     * 手势密码是否存在标志
     */
    public static final String gestureLockKey = "shoushijiesuo_key";/*手势密码*/
    public static final String statusThreeStr = "3";
    /**
     * 保存的最新的下载apk的下载ID
     */
    public static final String downloadApkIdKey = "prefs_consts.download_apk_id_prefs";

    public static final String unauthorizedAction = "action_api_401";
    /**
     * 发动机开始运行时间
     */
    public static final String engineStartTimeKey = "key_engine_start_time";
    /**
     * 启动页动态资源URL
     */
    public static final String splashUrlKey = "key_splash_url";
    /**
     * 配置模拟进入
     */
    public static final String simulationKey = "key_simulation";
    /**
     * 保存手势密码
     */
    public static final String gesturePasswordKey = "GesturePassword";
    /**
     * 最后一条车主端短信ID
     */
    public static final String lastSmsIdKey = "key_last_sms_id";
    /**
     * Some field names and their literal strings differ; keyFirstInstall, for example, holds
     * "key_frist_install". Lookups go by the literal, so a literal must stay unchanged for any
     * data already stored under it.
     */
    public static final String weichelianSp = "weichelian_sp";
    public static final int specialCode295 = 295;
    public static final String keyUser = "key_user";
    public static final int typeOne = 1;
    public static final String keyFirstInstall = "key_frist_install";
    public static final int typeTwo = 2;
    public static final String keyIntent = "key_intent";
    public static final String keySystemType = "key_system_type";
    public static final String keyIntent2 = "key_intent_2";
    /**
     * The prefix strings here and keyPushPrefix are meant to be joined with another value rather
     * than used alone.
     */
    public static final String hwPushPrefix = "HW_PUSH:";
    public static final String keyIntent3 = "key_intent_3";
    /**
     * 极光推送的registId
     */
    public static final String keyJpushRegistId = "key_jpush_regist_id";
    public static final String keyIntentResult = "key_intent_result";
    public static final String keyPushPrefix = "key_push_";
    public static final String keyBleLmd = "key_ble_lmd";
    public static final String keyPushChannel = "key_push_channel";
    /**
     * 蓝牙是否设置开
     */
    public static final String bleSwitchKey = "ble_switch";
    public static final String keyUserBreakBle = "key_user_break_ble";
    /**
     * 启动时是否自动连接蓝牙
     */
    public static final String keyBleAutoConnect = "key_ble_auto_connect";
    public static final String keyPushIdUpdate = "key_push_id_update";
    /**
     * 自动开关门
     */
    public static final String keyBleAutoDoor = "key_ble_auto_door";
    public static final String keyPushIdUpdateEn = "key_push_id_update_en";
    /**
     * 自动解锁信号阈值
     */
    public static final String keyBleAutoDoorRssi = "key_ble_auto_door_rssi";
    public static final String keySpeakVolume = "key_speak_volume";
    /**
     * retryLimit (10) and retryCount (5) are separate limits; changing one does not affect the
     * other.
     */
    public static final int retryLimit = 10;
    public static final String keySpeakVolumeType = "key_speak_volume_type";
    /**
     * 提醒保养到期
     */
    public static final String keyAlertServicePastDue = "key_alert_service_past_due";
    /**
     * 开机自动播放
     */
    public static final String keyStartMusic = "key_start_music";
    /**
     * 二次开门
     */
    public static final String keyTwiceOpen = "key_twice_open";
    public static final String keyShowTemp = "key_show_temp";
    public static final String keyAutoLock = "key_auto_lock";
    public static final String keyYkxShop = "key_ykx_shop";
    public static final String keyReadLoginProtocol = "key_read_login_protocol";
    public static final String keyAdId = "key_ad_id";
    public static final String keyAdvert = "key_advert";
    public static final String keyAdPop = "key_ad_pop";
    public static final String keyCarColor = "key_car_color";
    public static final String keyTestApi = "key_test_api";
    public static final String keyAlert = "key_alert";
    /**
     * 在接收服务器推送信息之后，发出的intent Action。
     */
    public static final String messageReceivedAction = "com.yidu.sevensecondmall.MESSAGE_RECEIVED_ACTION";
    public static final String keySkeyLogo = "key_skey_logo";
    /**
     * Intent extra中传递下来的消息内容的键。
     */
    public static final String messageExtraKey = "message";
    public static final String keyLastPushIdUser = "KEY_LAST_PUSH_ID_USER";
    public static final String extrasKey = "extras";
    public static final String commandY1 = "240108000000000000000024";
    public static final String keyRightControl = "key_right_control";
    public static final String commandZ2 = "240208000000000000000024";
    /**
     * This holds the same string as lastSmsIdKey, so both names refer to one stored entry.
     */
    public static final String keyLastSmsIdAlt = "key_last_sms_id";
    /**
     * Computed once when the class loads: external storage root + "/carlink" + CarType.type() +
     * "/". With root "/storage/emulated/0" and type "2", that gives
     * "/storage/emulated/0/carlink2/".
     */
    public static final String carlinkDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carlink" + CarType.type() + "/";
    /**
     * Built from the package name at class load, which calls MainApplication.getAppContext(); if
     * the class loads while that returns null, this throws.
     */
    public static final String blePreAction = MainApplication.getAppContext().getPackageName() + ".action.set.ble.pre";
    /**
     * Set true by MainActivityPop.init and false in its onDestroy.
     */
    public static boolean isAppRunning = false;
    /**
     * Mutable, unlike requestCodeOne; it starts at the same value, 1000.
     */
    public static int requestCodeDefault = 1000;

    /**
     * Appends the id as is, without encoding, to a fixed shop deep-link prefix; an id containing
     * '&' or spaces is inserted unchanged.
     */
    public static String buildTmallShopUrl(String shopIdFromBarcode) {
        return "tmall://page.tm/shop?shopId=" + shopIdFromBarcode;
    }

    /**
     * Same as above for the other shop app, using a shop_id query parameter.
     */
    public static String buildTaobaoShopUrl(String shopIdFromBarcode) {
        return "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopIdFromBarcode;
    }

}
