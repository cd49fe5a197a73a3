/*
 * Holds the app's process-wide session state: the logged-in user, the selected car and its
 * details. It persists them, along with many small preferences, to the default SPUtils store. The
 * user object is saved as JSON under one key and read back when the singleton is first used. Car
 * selection changes go out over EventBus and reload the BLE commands for the selected car.
 * Message-badge checks run as a chain of network calls, where each step runs the next only when it
 * finds nothing new.
 */
package com.dev.lei.utils;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MenuBean;
import com.dev.lei.mode.bean.User;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.bean.listener.OnResultListener;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.mode.event.EventChangeAppTitle;
import com.dev.lei.mode.event.ShowMsgCircleEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.operate.BleCommandConfig;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.push.PushChannels;
import com.dev.lei.view.ui.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppDataManager {
    /**
     * Kept in memory only and never saved. refreshCarDetails fills it and resetSession clears it.
     */
    private CarDetailsBean carDetails;
    /**
     * Mirrors user.getCurrentCar() but is tracked separately: resetSession saves the car into the
     * user and then nulls this field.
     */
    private CarInfoBean currentCar;
    private User user;
    private SPUtils spUtils = SPUtils.getInstance();
    private Gson gson = new Gson();
    /**
     * Holder idiom: the instance is created the first time getInstance is called, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class InstanceHolder{
        private final static AppDataManager INSTANCE=new AppDataManager();
    }
    /**
     * Gson yields null for a missing or empty stored string, which leaves no current car. The
     * finally block guarantees user is non-null even if parsing throws, because later methods call
     * user.getName() and similar without a null check.
     */
    private AppDataManager(){
        try{
            String userStr = spUtils.getString("key_user");
            LogUtils.e("User:" + userStr);
            user = gson.fromJson(userStr, User.class);
            if(user == null){
                currentCar = null;
            }else{
                currentCar = user.getCurrentCar();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(user == null){
                user = new User();
            }
        }
    }
    public static AppDataManager getInstance(){
        return InstanceHolder.INSTANCE;
    }
    /**
     * This flag lives only in memory, so it is false again after every process start.
     */
    public boolean getSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    private boolean sessionFlag = false;

    /**
     * The listed car types always report false whatever is stored. For the rest, the default is
     * true until setFirstInstall(false) is called. The key string must stay exactly as written, or
     * values that are already stored are lost.
     */
    public boolean isFirstInstall(){
        if(CarType.isCar22()
                || CarType.isCar23()
                || CarType.isCar24()
                || CarType.isCar25()
                || CarType.isCar27()
                || CarType.isCar28()
                || CarType.isCar31()
        ){
            return false;
        }
        return spUtils.getBoolean("key_frist_install", true);
    }
    public void setFirstInstall(boolean isFirst){
        spUtils.put("key_frist_install",isFirst);
    }
    public static void setAdId(String id){
        SPUtils.getInstance().put("key_ad_id",id);
    }
    public static String getAdId(){
        return SPUtils.getInstance().getString("key_ad_id");
    }
    /**
     * The title event is posted on every call, even if the car is unchanged. The user is saved
     * before listeners are told. A change is reported for null→car, car→null, or two cars that are
     * not equal() to each other; null→null and an equal car report nothing.
     */
    public void setCurrentCar(CarInfoBean carInfo) {
        LogUtils.e("setCurrentCar:" + carInfo);
        String carAppTitle = "";
        if(carInfo != null){
            carAppTitle = carInfo.getAppTitle();
        }
        EventBus.getDefault().post(new EventChangeAppTitle(carAppTitle));
        CarInfoBean oldCar = currentCar;
        currentCar = carInfo;
        user.setCurrentCar(carInfo);
        saveUser();
        if(oldCar == null){
            if(carInfo !=null){
                notifyCarChanged();
            }
            return;
        }
        if(carInfo == null){
            notifyCarChanged();
        }else if(!oldCar.equals(carInfo)){
            notifyCarChanged();
        }
    }

    /**
     * Posts the new selection (possibly null) first, then reloads the BLE command set for that
     * same car.
     */
    private void notifyCarChanged() {
        EventBus.getDefault().post(new ChangeCurrentCarEvent(currentCar));
        BleCommandConfig.getInstance().loadCommandFor(currentCar);//更新命令
    }

    /**
     * Returns "" rather than null when no car is selected.
     */
    public static String getCurrentCarId(){
        return getInstance().currentCar == null ? "":getInstance().currentCar.getCarId();
    }
    /**
     * 重置会话
     */
    public void resetSession() {
        String name = user.getName();
        user = new User();
        user.setName(name);
        user.setCurrentCar(currentCar);
        CarBleManager.getInstance().setEnabled(false);
        saveUser();
        currentCar = null;
        carDetails = null;
        CarTcpClient.getInstance().close();
        DoorManager.getInstance().clearCache();
        SPUtils.getInstance().remove("KEY_LAST_PUSH_ID_USER");
    }
    /**
     * Writes through to storage at once.
     */
    public void setLogin(boolean login) {
        user.setLogin(login);
        saveUser();
    }

    public CarInfoBean getCurrentCar() {
        return currentCar;
    }

    public boolean isLoginProtocolRead() {
        return spUtils.getBoolean("key_read_login_protocol", false);
    }

    public void setLoginProtocolRead(boolean loginRead) {
        spUtils.put("key_read_login_protocol", loginRead);
    }

    public void setRightControl(boolean checked) {
        spUtils.put("key_right_control",checked);
    }
    public boolean isRightControl(){
        // Defaults to true when never set.
        return spUtils.getBoolean("key_right_control",true);
    }

    /**
     * This getter and the two that follow give null, "" or 0 when no car is selected, so callers
     * need no car check.
     */
    public CarInfoBean.BluetoothBean getBluetooth() {
        if(currentCar != null){
            return currentCar.getBluetooth();
        }
        return null;
    }

    public String getBluetoothCommand() {
        CarInfoBean.BluetoothBean bluetooth = getBluetooth();
        if(bluetooth == null){
            return "";
        }
        return bluetooth.getCommand();
    }

    public int getControlBoxId(){
        CarInfoBean.BluetoothBean bluetooth = getBluetooth();
        if(bluetooth == null){
            return 0;
        }
        return bluetooth.getControlBoxId();
    }

    /**
     * The key is prefixed with the app id, so each app id keeps its own list. A null list is
     * stored as "", which getAdverts reads back as an empty list.
     */
    public void saveAdverts(List<AdvertBean> list){
        if(list != null){
            spUtils.put(ApiConfig.getAppId() + "key_advert", gson.toJson(list));
        }else{
            spUtils.put(ApiConfig.getAppId() + "key_advert","");
        }
    }
    /**
     * Missing or empty JSON parses to null, which is replaced with an empty list, so callers never
     * get null.
     */
    public List<AdvertBean> getAdverts(){
        String json = spUtils.getString(ApiConfig.getAppId() + "key_advert");
        List<AdvertBean> advertBeans = gson.fromJson(json, new TypeToken<List<AdvertBean>>(){}.getType());
        if(advertBeans == null){
            advertBeans = new ArrayList<>();
        }
        return advertBeans;
    }
    public void setMoreFunc(boolean open) {
        spUtils.put("key_more_func", open);
    }
    /**
     * This flag and the three below default to false when never saved.
     */
    public boolean isMoreFunc(){
        return spUtils.getBoolean("key_more_func");
    }
    public void setMoreFuncAir(boolean open){
        spUtils.put("key_more_func_air", open);
    }
    public boolean isMoreFuncAir(){
        return spUtils.getBoolean("key_more_func_air");
    }
    public void setMoreFuncCdoor(boolean open){
        spUtils.put("key_more_func_cdoor", open);
    }
    public boolean isMoreFuncCdoor(){
        return spUtils.getBoolean("key_more_func_cdoor");
    }
    public void setMoreFuncWindow(boolean open){
        spUtils.put("key_more_func_window", open);
    }
    public boolean isMoreFuncWindow(){
        return spUtils.getBoolean("key_more_func_window");
    }

    public void setCarColor(int carColor) {
        spUtils.put("key_car_color", carColor);
    }
    public int getCarColor(){
        // Defaults to 1 when never saved.
        return spUtils.getInt("key_car_color", 1);
    }
    //退出app
    public void exitApp() {
        CarTcpClient.getInstance().clearListeners();
        CarTcpClient.getInstance().close();
        try {
            ActivityUtils.finishAllActivities();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //退出登录
    public void logout(){
        // The session is reset before the login screen starts, so it opens with the cleared state.
        resetSession();
        ActivityUtils.startActivity(LoginActivity.class);
        List<Activity> activityList = ActivityUtils.getActivityList();
        for (Activity activity : activityList) {
            activity.finish();
            if(!activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())){
                activity.finish();
            }
        }
    }

    public int getPushChannel(){
        // Returns -1 when no channel has been saved.
        return spUtils.getInt("key_push_channel", -1);
    }
    public void savePushChannel(int push){
        spUtils.put("key_push_channel", push);
    }
    public String getPushId(){
        // Keyed by the current channel version, so each channel version stores its own id.
        return spUtils.getString("key_push_" + PushChannels.channelVersion, "");
    }
    public void savePushId(String id){
        spUtils.put("key_push_" + PushChannels.channelVersion, id);
    }
    public void updatePushId() {
        // Registration happens only for a logged-in user with a non-empty id, and is skipped when
        // it already succeeded for the same user name. The name is recorded only on success, so
        // after an error the next call retries.
        if(user != null && user.isLogin()) {
            int pushChannel = PushChannels.channelVersion;
            String pushId = getPushId();
            if (!StringUtils.isEmpty(pushId)) {
                String userName = user.getName();
                String lastUserName = SPUtils.getInstance().getString("KEY_LAST_PUSH_ID_USER","");
                if(!StringUtils.isEmpty(lastUserName) && lastUserName.equals(userName)){
                    LogUtils.d("updatePushId type:" + pushChannel + " " + userName + " is updated!");
                    return;
                }
                ApiClient.getInstance().initPush(pushId, pushChannel, false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, String msg) {
                        SPUtils.getInstance().put("KEY_LAST_PUSH_ID_USER", userName);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Throwable e) {

                    }
                });
            } else {
                LogUtils.d("updatePushId type:" + pushChannel + " null id:");
            }
        }
    }

    public User getUser(){
        return user;
    }

    /**
     * Changes memory only; saveUser is not called here.
     */
    public void setUserInfo(UserInfoBean userInfo) {
        if(user == null){
            user = new User();
        }
        user.setUserInfo(userInfo);
    }

    //有缓存且不强制刷新时直接返回缓存的用户信息
    public void getUserInfo(ResultCallback<List<UserInfoBean>> callback, boolean refresh) {
        // A cached info is wrapped in a one-item list with an empty message. The network path
        // expects at least one item back, and stores the first item as the user's info before
        // passing the whole list on.
        if(user != null && user.getUserInfo() != null && !refresh){
            List<UserInfoBean> userInfoBeans = new ArrayList<>();
            userInfoBeans.add(user.getUserInfo());
            callback.onSuccess(userInfoBeans, "");
        }else{
            ApiClient.getInstance().getUserInfos(new ResultCallback<List<UserInfoBean>>() {
                @Override
                public void onSuccess(List<UserInfoBean> userInfoBeans, String msg) {
                    UserInfoBean userInfo = userInfoBeans.get(0);
                    setUserInfo(userInfo);
                    callback.onSuccess(userInfoBeans, msg);
                }
                @Override
                public void onError(int errorCode, String errorMessage, Throwable e) {
                    callback.onError(errorCode, errorMessage, e);
                }
            });
        }
    }

    /**
     * Kept per device id. The refresh methods treat any stored value that is not equal to a
     * message's time as unread; they compare by string equality, not by order.
     */
    public void putMsgLastTime(String tImei, String rcvTime) {
        String key = "msg_notice_" + tImei;
        spUtils.put(key, rcvTime);
        LogUtils.e("putMsgLastTime " + key + " v " + rcvTime);
    }
    public String getMsgLastTime(String tImei){
        String key = "msg_notice_" + tImei;
        String value = spUtils.getString(key, "");
        LogUtils.e("getMsgLastTime " + key + " v " + value);
        return value;
    }

    public boolean isUseTcp() {
        // The logged value leaves out the locale check, so it can read true while the method
        // returns false.
        boolean useTcp = getInstance().getUser().getActionType() != 2 && ApiConfig.useBackupServer;
        LogUtils.e("isUseTCp:" + useTcp);
        // Both operands are booleans, so & gives the same result as &&. TCP is used only for a
        // non-Chinese locale, an action type other than 2, and the backup-server flag on.
        return useTcp & ApiConfig.isNonChineseLocale();
    }

    public void saveUser(){
        // Overwrites the whole stored user on each call.
        String strUser = gson.toJson(user);
        spUtils.put("key_user", strUser);
    }

    public void setAutoLock(boolean b) {
        // Kept per user name. It defaults to false, and a user without a name shares one key.
        spUtils.put("key_auto_lock" + user.getName(), b);
    }
    public boolean isAutoLock() {
        return spUtils.getBoolean("key_auto_lock" + user.getName());
    }

    public CarDetailsBean getCarDetails() {
        return carDetails;
    }

    public void setCarDetails(CarDetailsBean carDetails) {
        this.carDetails = carDetails;
    }

    /**
     * Runs asynchronously and only keeps the first returned entry. An empty list or an error
     * leaves the previous details in place.
     */
    public void refreshCarDetails() {
        CarInfoBean currentCar = getCurrentCar();
        if(currentCar == null){
            return;
        }
        ApiClient.getInstance().getCarDetailsList(currentCar.getCarId(), new ResultCallback<List<CarDetailsBean>>() {
            @Override
            public void onSuccess(List<CarDetailsBean> carDetailsBeanList, String msg) {
                if (!carDetailsBeanList.isEmpty()) {
                    AppDataManager.getInstance().setCarDetails(carDetailsBeanList.get(0));
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage, Throwable e) {

            }
        });
    }

    /**
     * Reads values written by saveCurrentTime, which uses its argument as the key and stores the
     * current time in milliseconds. Returns 0 if the key was never written.
     */
    public long getLongPref(String key) {
        return spUtils.getLong(key, 0);
    }
    /**
     * 保存当前时间
     */
    public void saveCurrentTime(String currentTime) {
        spUtils.put(currentTime, System.currentTimeMillis());
    }

    public void saveAlertTime(long currentTime) {
        spUtils.put("key_alert", currentTime);
    }
    public long getAlertTime(){
        return spUtils.getLong("key_alert", 0L);
    }
    //请求短信的sms id
    public void saveLastSmsId(CaptchaBean t){
        spUtils.put("key_last_sms_id", t.getSmsId());
    }
    public String getLastSmsId(){
        return spUtils.getString("key_last_sms_id");
    }
    /**
     * 保存当前用户下的汽车列表
     * @param list
     */
    public void saveCarList(List<CarInfoBean> list) {
        user.setAllCar(list);
        saveUser();
    }

    public void setYkxShop(String shop){
        spUtils.put("key_ykx_shop",shop);
    }
    public String getYkxShop(){
        return spUtils.getString("key_ykx_shop","");
    }

    public void notifyResult(OnResultListener listener){
        // Always reports true, synchronously.
        listener.onResult(true);
    }
    /**
     * Steps run in order: save the list, choose the current car, optionally refresh details for
     * that newly chosen car, then call back.
     */
    public void loadCars(final boolean refreshCarDetails, final ResultCallback<List<CarInfoBean>> callback){
        ApiClient.getInstance().getCarInfos(new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> carInfoBeans, String msg) {
                //保存当前用户下的汽车列表
                AppDataManager.getInstance().saveCarList(carInfoBeans);
                //给当前汽车赋值
                if(carInfoBeans != null && carInfoBeans.size()>0) {//汽车列表不为空
                    CarInfoBean tempCurrentCar = getInstance().getCurrentCar();//标记并记录当前车辆
                    if(tempCurrentCar!= null){//当前的车存在
                        // The index stays 0 when no id matches, so a car that vanished from the
                        // list is replaced by the first car. For example, current "B" in [A, B, C]
                        // picks B, while current "Z" picks A.
                        int index = 0;
                        for (int i = 0; i < carInfoBeans.size(); i++) {
                            CarInfoBean carInfoBean = carInfoBeans.get(i);
                            if(carInfoBean.getCarId().equals(getInstance().getCurrentCar().getCarId())){
                                index = i;break;
                            }
                        }
                        AppDataManager.getInstance().setCurrentCar(carInfoBeans.get(index));
                    }else{//没有当前车辆，选第一辆
                        AppDataManager.getInstance().setCurrentCar(carInfoBeans.get(0));

                    }
                }else{//汽车列表为空，或没车
                    // An empty or null list clears the selection, but only if one exists, which
                    // avoids a redundant title event.
                    if(getInstance().getCurrentCar()!=null) {
                        AppDataManager.getInstance().setCurrentCar(null);
                    }
                }
                if(refreshCarDetails){
                    refreshCarDetails();
                }
                if(callback != null){
                    callback.onSuccess(carInfoBeans, msg);
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage, Throwable e) {
                if(callback != null){
                    callback.onError(errorCode, errorMessage, e);
                }
            }
        });
    }

    /**
     * Compares each message's receive time with the last-seen time stored for its car id. The
     * first mismatch raises indicators 2 and 4. With dismiss set, a hit ends the chain; otherwise
     * the door-lock check still runs.
     */
    public void refreshMessageCircles(boolean dismiss) {
        ApiClient.getInstance().getMessageList(100, new ResultCallback<List<MessageListBean>>() {
            @Override
            public void onSuccess(List<MessageListBean> messageListBeans, String msg) {
                boolean hasNew = false;
                for (int i = 0; i < messageListBeans.size(); i++) {
                    MessageListBean messageListBean = messageListBeans.get(i);
                    if(!messageListBean.getRcvTime().equals(getMsgLastTime(messageListBean.getCarId()))){
                        hasNew = true;
                        EventBus.getDefault().post(new ShowMsgCircleEvent(2, true));
                        EventBus.getDefault().post(new ShowMsgCircleEvent(4, true));
                        break;
                    }
                }
                if(dismiss && hasNew){
                    return;
                }
                refreshMessageCircle(dismiss);
            }
            @Override
            public void onError(int errorCode, String errorMessage, Throwable e) {
            }
        });
    }

    /**
     * Door-lock messages are checked only for that car type and are matched by door id and
     * creation time. Indicator 4 is cleared only when dismiss is set and nothing new is found,
     * which ends the chain.
     */
    private void refreshMessageCircle(boolean dismiss) {
        if(CarType.isCar19()){
            ApiClient.getInstance().getDoorLockLatestMessageGroupList(new ResultCallback<List<MessageListBean>>() {
                @Override
                public void onSuccess(List<MessageListBean> messageListBeans, String msg) {
                    boolean hasNew = false;
                    for (int i = 0; i < messageListBeans.size(); i++) {
                        MessageListBean messageListBean = messageListBeans.get(i);
                        if(!messageListBean.getCreateTime().equals(getMsgLastTime(messageListBean.getDoorId()))){
                            hasNew = true;
                            EventBus.getDefault().post(new ShowMsgCircleEvent(3,true));
                            EventBus.getDefault().post(new ShowMsgCircleEvent(4,true));
                            break;
                        }
                    }
                    if(!hasNew && dismiss){
                        EventBus.getDefault().post(new ShowMsgCircleEvent(4, false));
                    }
                }
                @Override
                public void onError(int errorCode, String errorMessage, Throwable e) {

                }
            });
        } else if (dismiss) {
            // 没有门锁消息时车辆报警是最后一段：都已读，消除总的消息红点
            EventBus.getDefault().post(new ShowMsgCircleEvent(4, false));
        }
    }
    /**
     * The second step of the chain: door message groups are tagged with device type 100 before
     * showCircle is asked. A hit raises indicators 1 and 4; otherwise the chain moves on to the
     * message list.
     */
    private void refreshGroupMessageCircle() {
        if(CarType.isCar19()){
            ApiClient.getInstance().getDoorMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
                @Override
                public void onSuccess(List<MessageGroupBean> messageGroupBeans, String msg) {
                    for (MessageGroupBean t : messageGroupBeans) {
                        t.set_deviceType(100);
                    }
                    boolean hasNew = false;
                    for (MessageGroupBean messageGroupBean : messageGroupBeans) {
                        if(messageGroupBean.showCircle()){
                            hasNew = true;
                            EventBus.getDefault().post(new ShowMsgCircleEvent(1, true));
                            EventBus.getDefault().post(new ShowMsgCircleEvent(4, true));
                            break;
                        }
                    }

                    if(!hasNew){
                        //再去刷新消息列表
                        refreshMessageCircles(true);
                    }
                }
                @Override
                public void onError(int errorCode, String errorMessage, Throwable e) {
                }
            });
        } else {
            refreshMessageCircles(true);
        }
    }

    /**
     * Entry point of the badge chain, skipped entirely for a non-Chinese locale. Groups are tagged
     * with device type 2; a hit raises indicators 0 and 4, and otherwise the door-group step runs.
     */
    public void checkGroupMessages() {
        if(ApiConfig.isNonChineseLocale()){
            return;
        }
        ApiClient.getInstance().getMessageGroupList(new ResultCallback<List<MessageGroupBean>>() {
            @Override
            public void onSuccess(List<MessageGroupBean> messageGroupBeans, String msg) {
                for (MessageGroupBean t : messageGroupBeans) {
                    t.set_deviceType(2);
                }
                boolean hasNew = false;
                for (MessageGroupBean messageGroupBean : messageGroupBeans) {
                    if(messageGroupBean.showCircle()){
                        LogUtils.e("ShowMsgCircleEvent:" + messageGroupBean.showCircle());
                        hasNew = true;
                        EventBus.getDefault().post(new ShowMsgCircleEvent(0, true));
                        EventBus.getDefault().post(new ShowMsgCircleEvent(4, true));
                        break;
                    }
                }

                if(!hasNew){
                    refreshGroupMessageCircle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, Throwable e) {

            }
        });
    }

    /**
     * Lookup order is the stored JSON, then ApiConfig's default, then "[]". A parse failure gives
     * an empty list, never null.
     */
    public List<MenuBean> getMenus(boolean main) {
        try {
            String key = main ? "key_menu_add" : "key_menu_del";
            String menuJson = spUtils.getString(key);
            if(StringUtils.isEmpty(menuJson)){
                menuJson = ApiConfig.getMenuJson(main);
            }
            if(StringUtils.isEmpty(menuJson)){
                menuJson = "[]";
            }
            return new Gson().fromJson(menuJson, new TypeToken<List<MenuBean>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<MenuBean>();
    }

    /**
     * Overwrites the stored list, so later getMenus calls no longer fall back to ApiConfig's
     * defaults.
     */
    public void saveMenus(List<MenuBean> menuBeanList, boolean main) {
        String json = new Gson().toJson(menuBeanList);
        String key = main ? "key_menu_add":"key_menu_del";
        spUtils.put(key, json);
    }

}
