/*
 * Wraps the app's HTTP service interface in one lazily created singleton. Each request method
 * turns plain arguments into a request body or service arguments, gets a Retrofit Call from the
 * ApiService proxy, and hands it with the caller's ResultCallback to enqueueRequest. Bodies are
 * mostly JSON built by Gson from string-valued maps (mapToBody), Object-valued maps
 * (mapObjectToBody) or bean objects (objectToBody); image uploads use multipart form bodies
 * instead. enqueueRequest checks connectivity first and reports offline or synchronous failures
 * straight to the callback. Otherwise the network result reaches the callback through
 * ResponseCallback, together with a flag saying whether errors may be shown.
 */
package com.dev.lei.net;

import android.content.Context;
import android.os.Build;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.NullDataResponse;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.AirCarMode;
import com.dev.lei.mode.bean.AlarmListBean;
import com.dev.lei.mode.bean.ApplyCashVO;
import com.dev.lei.mode.bean.AuthorizeBean;
import com.dev.lei.mode.bean.AvatarBean;
import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.CaptchaBean;
import com.dev.lei.mode.bean.CarDayStatistics;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.CarModel;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarSetBean;
import com.dev.lei.mode.bean.CarSetInfo;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.mode.bean.ClockVo;
import com.dev.lei.mode.bean.ControlBoxInfo;
import com.dev.lei.mode.bean.ControlBoxVersion;
import com.dev.lei.mode.bean.ControlVO;
import com.dev.lei.mode.bean.DipSwitchBean;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.DoorKeyAlarmUser;
import com.dev.lei.mode.bean.DoorKeyBean;
import com.dev.lei.mode.bean.DoorKeyUser;
import com.dev.lei.mode.bean.DoorPushBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.GetCashItem;
import com.dev.lei.mode.bean.GuideImageBean;
import com.dev.lei.mode.bean.HelpPhoneBean;
import com.dev.lei.mode.bean.IllegalInfoBean;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.InviteItemBean;
import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.mode.bean.LocatorBindBean;
import com.dev.lei.mode.bean.LockState;
import com.dev.lei.mode.bean.LogBean;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.mode.bean.MileageModel;
import com.dev.lei.mode.bean.MsgFragmentBean;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.mode.bean.PostBeanForFeedBack;
import com.dev.lei.mode.bean.PostBeanForRegisiter;
import com.dev.lei.mode.bean.PostBeanForSendMessage;
import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.mode.bean.ShopDetailsBean;
import com.dev.lei.mode.bean.ShopGroupBean;
import com.dev.lei.mode.bean.ShopListBean;
import com.dev.lei.mode.bean.ShopUrlBean;
import com.dev.lei.mode.bean.SkeyApnBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.bean.StartTimeBean;
import com.dev.lei.mode.bean.TempPasswordBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.bean.TraceInfoBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.mode.bean.UpgradeVersion;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.mode.bean.response.CarAuthorListResponse;
import com.dev.lei.mode.bean.response.MessageGroupBean;
import com.dev.lei.mode.bean.response.MessageListBean;
import com.dev.lei.mode.bean.response.TraceInfoResponse;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.utils.AppDataManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API 客户端
 */
public class ApiClient  {

    /**
     * Singleton holder, assigned once inside the synchronized getInstance; the private constructor
     * means no other code path can create a second ApiClient.
     */
    private static ApiClient instance;
    /**
     * OkHttp client that backs the Retrofit proxy. It is replaced whenever initRetrofit runs and
     * is exposed unchanged through getHttpClient.
     */
    private OkHttpClient httpClient;
    /**
     * Retrofit-generated ApiService proxy that every request method uses to create its Call. The
     * constructor runs initRetrofit, so it is set before any request method can be reached.
     */
    private ApiService api;

    /**
     * Building the client and proxy here means the first getInstance call captures the base URL
     * and the timeout choice that hold at that moment.
     */
    private ApiClient() {
        initRetrofit();
    }

    /**
     * Central dispatch for every request method. Call and ResultCallback are raw here, so nothing
     * at compile time ties a service method's response type to the callback's generic type; each
     * caller keeps that pairing. When offline, the call is never enqueued and the callback hears
     * about it synchronously on the caller's thread. When online, enqueue returns at once and the
     * outcome arrives later through ResponseCallback. The canShowError flag is not read here; it
     * is only forwarded to ResponseCallback.
     */
    private void enqueueRequest(Call call,ResultCallback callback,boolean canShowError){
        try {
            // The connectivity check runs before enqueue so that an offline device gets an
            // immediate error code of -10003, with the localized net_error text, instead of
            // waiting for an OkHttp connect timeout of 10 or 30 seconds.
            if (!NetworkUtils.isConnected()) {
                release();
                callback.onError(-10003, Utils.getApp().getString(R.string.net_error), new Exception("network error"));
            } else {
                // Eight methods pass false for canShowError: wakeupCarNoCache, login, wakeupCar,
                // weixinLogin, grantCarAuthorize, bindDoorLock, getCarDetailsList and getCarInfos.
                // Every other method passes true.
                call.enqueue(new ResponseCallback<>(callback, canShowError));
            }
        } catch (Exception e) {
            // Catches anything thrown synchronously by the connectivity check or by enqueue, and
            // reports it with code -10002 and the exception's message. For example, Retrofit's
            // enqueue throws IllegalStateException when the same Call was already executed.
            // Failures that happen later on the network thread do not come through here.
            callback.onError(-10002, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton. Because the method is synchronized, two threads calling it at the same time
     * still create only one instance, and therefore only one OkHttp client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }


    /**
     * Uses a fresh default Gson on each call, not the Gson with the "yyyy-MM-dd HH:mm:ss" date
     * pattern built in initRetrofit. Date fields in request beans therefore follow Gson's default
     * date handling, while response parsing uses the pattern. Bean fields left null are omitted
     * under Gson's default settings.
     */
    private String toJson(Object obj) {
        Gson gson;
        gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Adds one form-data part per file, each under the part name "file" and keyed by the file's
     * name, in list order; two files become two "file" parts. An empty list makes OkHttp's build
     * throw IllegalStateException. That throw happens before enqueueRequest's try block, so it
     * reaches the caller of uploadImages or uploadAvatar rather than the callback.
     */
    public static MultipartBody buildMultipartBody(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            // Every part is labelled image/png whatever the file's real format, so a JPEG file is
            // still sent with that content type.
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }
        // FORM makes the body multipart/form-data; without it, MultipartBody.Builder would default
        // to multipart/mixed.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * A null map gives a zero-length body with no content type, so a request still goes out.
     * Otherwise the map becomes a flat JSON object whose values are all strings; for example,
     * carId "7" becomes {"carId":"7"}. A HashMap does not keep insertion order, so key order in
     * the JSON is not the put order.
     */
    private RequestBody mapToBody(Map<String, String> map) {
        if (map == null) {
            return RequestBody.create(null, "");
        }
        Gson gson = new Gson();
        String str = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }

    /**
     * The same null rule as mapToBody applies here. A non-null bean goes through toJson, so the
     * JSON keys are the bean's field names as Gson sees them, not names chosen in this class.
     */
    private RequestBody objectToBody(Object obj) {
        if (obj == null) {
            return RequestBody.create(null, "");
        }
        String str = toJson(obj);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }

    /**
     * Unlike mapToBody, values keep their JSON type: an Integer becomes a number
     * ({"displayAdmin":1}), a String a quoted string, and int[] or String[] a JSON array. Callers
     * use this path when the server needs non-string values.
     */
    private RequestBody mapObjectToBody(Map<String, Object> map) {
        if (map == null) {
            return RequestBody.create(null, "");
        }
        Gson gson = new Gson();
        String str = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str);
    }


    /**
     * AuthLogInterceptor is added with addInterceptor, so it runs once per call, before OkHttp's
     * retry and redirect handling.
     */
    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AuthLogInterceptor());
        // CarType.isCar19() is read once per builder, when the client is built. When it is true,
        // the read, connect and write timeouts are each 10 seconds; otherwise each is 30. Changing
        // that state later only affects clients built by a later initRetrofit.
        builder.readTimeout(CarType.isCar19()?10:30, TimeUnit.SECONDS);
        builder.connectTimeout(CarType.isCar19()?10:30,TimeUnit.SECONDS);
        builder.writeTimeout(CarType.isCar19()?10:30,TimeUnit.SECONDS);
        return builder;
    }

    /**
     * The boolean switchOn is sent as the string "true" or "false" under "switch", to
     * changeCarMaintainMode.
     */
    public void changeCarMaintainMode(String carId, boolean switchOn, ResultCallback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("switch", switchOn + "");
        Call<NullDataResponse> c = api.changeCarMaintainMode(mapToBody(params));
        enqueueRequest(c,callback,true);
    }


    /**
     * The id is passed straight to the service method as an argument rather than in a body; how it
     * is placed in the URL is set by ApiService.
     */
    public void getCarModels(String id, ResultCallback<List<CarModel>> callback) {
        Call c = api.getControlBoxCarModels(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * The start and end times are passed to the service as given, with no format or order check
     * here, so the caller must supply strings the server accepts.
     */
    public void getTrackList(String carId, String startTime, String endTime, ResultCallback<List<TrackListBean>> callback) {
        Call c = api.getCarGpsTrackList(carId,startTime, endTime);
        enqueueRequest(c,callback,true);
    }


    public void unlockCar(String id, ResultCallback<Object> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("carId", id);
        Call<NullDataResponse> c = api.unlockCar(mapToBody(params));
        enqueueRequest(c,callback,true);
    }


    /**
     * This method and a few others (closeDoorLock, openDoorLock, deleteDoorKey, the door key alarm
     * and nickname calls, setSkeyApn, setSkeyLogo, verifyLoginDevice) take a List<Object> callback
     * and a raw Call, while most write calls take ResultCallback<Object> with
     * Call<NullDataResponse>.
     */
    public void changeCarUser(String carId, String mobile, final ResultCallback<List<Object>> callback) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("carId", carId);
        hashMap.put("mobile", mobile);

        Call c = api.changeCarUser(mapToBody(hashMap));
        enqueueRequest(c,callback,true);
    }




    /**
     * pageIndex is sent as a string inside the JSON body, not as a number, so the caller formats
     * the page number, for example "1".
     */
    public void getCarLogs(String id, String pageIndex, ResultCallback<List<LogBean>> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carId", id);
        map.put("pageIndex", pageIndex);
        Call c = api.getCarOperateLogList(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * Only id and card reach the service, as direct arguments to getCarTravelList.
     */
    public void getDriveRecords(String id, String card, ResultCallback<List<DriveRecordBean>> callback) {
        ControlVO vo = new ControlVO();
        vo.setCarId(id);
        Call c = api.getCarTravelList(id,card);
        enqueueRequest(c,callback,true);
    }

    public void unbindDoorLock(String id, String sid, ResultCallback<Object> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("doorId", id);
        params.put("lockId", sid);
        Call<NullDataResponse> c = api.unbindDoorLock(mapToBody(params));
        enqueueRequest(c,callback,true);
    }

    /**
     * The address string is sent as given under the key "address"; a null address becomes a JSON
     * null through mapToBody's Gson rather than the text "null".
     */
    public void updateAddress(String add, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("address", add);
        Call<NullDataResponse> c = api.changeAddress(mapToBody(map));
        enqueueRequest(c,callback,true);
    }


    public void getStartTimes(String id, ResultCallback<List<StartTimeBean>> callback) {
        Call c = api.getCarIgnitionValueList2(id);
        enqueueRequest(c,callback,true);
    }

    public void getUserInfos(ResultCallback<List<UserInfoBean>> callback) {
        Call c = api.getUserInfo();
        enqueueRequest(c,callback,true);
    }


    public void unbindCarLocator(String id, String locatorId, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("locatorId", locatorId);
        Call<NullDataResponse> c = api.unbindCarLocator(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The + "" concatenation turns a null areaId or areaName into the literal text "null", so both
     * keys are always present as strings.
     */
    public void updateArea(String areaId, String areaName, final ResultCallback<Object> callback) {


        HashMap<String, String> map = new HashMap<>();
        map.put("areaId", areaId + "");
        map.put("areaName", areaName + "");
        Call<NullDataResponse> files = api.changeArea(mapToBody(map));
        enqueueRequest(files,callback,true);
    }


    /**
     * Returns the activity's cash-extract records for the given id, passed straight to the
     * service.
     */
    public void getCashItems(String id, ResultCallback<List<GetCashItem>> callback) {
        Call c = api.getActivityCashExtractList(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * The value string is forwarded unchanged. Compare changeCarGpsSwitch, which sends a boolean
     * as "true"/"false" under "switch" to a different service method.
     */
    public void setCarGpsSwitch(String carId, String value, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> c = api.setCarGpsSwitch(mapToBody(m));
        enqueueRequest(c,callback,true);
    }


    public void upWindowCar(String carId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        Call<NullDataResponse> c = api.upWindowCar(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * Only the given path or URL string is sent under "avatar"; no file is uploaded here.
     * uploadAvatar is the multipart upload path.
     */
    public void updateAvatar(String filePath, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("avatar", filePath);
        Call<NullDataResponse> c = api.changeAvatar(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * Returns the client built by the most recent initRetrofit; a reference taken earlier keeps
     * pointing at the old client after a rebuild.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    /**
     * The first argument fills the "id" key and the second fills "carId".
     */
    public void updateAuthorize(String id, String carId, String beginTime, String endTime,
                                String mobile, String name, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("id", id);
        m.put("carId", carId);
        m.put("beginTime", beginTime);
        m.put("endTime", endTime);
        m.put("grantMobile", mobile);
        m.put("grantName", name);
        Call<NullDataResponse> c = api.updateCarAuthorize(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * A null birthday becomes the string "null" through the concatenation, so the field is always
     * present.
     */
    public void updateBirthday(String birthday, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("birthday", birthday + "");
        Call<NullDataResponse> c = api.changeBirthday(mapToBody(map));
        enqueueRequest(c,callback,true);
    }


    public void getClockList(String id, ResultCallback<List<ClockItem>> callback) {
        ControlVO vo = new ControlVO();
        vo.setCarId(id);
        Call c = api.getCarClockList(id);
        enqueueRequest(c,callback,true);
    }


    /**
     * Sends the app id from ApiConfig.getAppId() as the only argument; the callback expects a list
     * of Integer.
     */
    public void init(ResultCallback<List<Integer>> callback) {
        Call c = api.init(ApiConfig.getAppId());
        enqueueRequest(c,callback,true);
    }

    /**
     * isAutoDoor travels as "true" or "false" through string concatenation, the same encoding
     * addCar uses, while the per-side auto-door setters send "1" or "0".
     */
    public void updateCarInfo(String carId, String plateNo,
                                String brandModelId, String vinNo, String engineNo,
                                boolean isAutoDoor, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("plateNo", plateNo);
        m.put("brandModelId", brandModelId);
        m.put("vinNo", vinNo);
        m.put("engineNo", engineNo);
        m.put("isAutoDoor", isAutoDoor + "");
        Call<NullDataResponse> c = api.updateCar(mapToBody(m));
        enqueueRequest(c,callback,true);
    }


    /**
     * The int flag is turned into its decimal string, for example 1 becomes "1"; no range check is
     * made here.
     */
    public void updateGender(int flag, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gender", flag + "");
        Call<NullDataResponse> c = api.changeGender(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getDipSwitches(String id, ResultCallback<List<DipSwitchBean>> callback) {
        Call c = api.getControlBoxDipSwitches(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * Posts lockCar for carId with errors shown.
     */
    public void lockCar(String carId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        Call<NullDataResponse> c = api.lockCar(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The whole ClockItem is serialized through toJson, so every non-null field of the bean is
     * sent and its field names become the JSON keys.
     */
    public void updateCarClock(ClockItem info, ResultCallback<Object> callback) {
        Call<NullDataResponse> c = api.updateCarClock(objectToBody(info));
        enqueueRequest(c,callback,true);
    }

    /**
     * captcha comes before the mobile and password after it. The password is included only when
     * it is neither null nor empty. smsId is read from AppDataManager, so a captcha must have been
     * requested first for it to match.
     */
    public void changeMobile(String captcha, String phone, String password, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", captcha);
        map.put("smsId", AppDataManager.getInstance().getLastSmsId());
        if (!StringUtils.isEmpty(password)) {
            map.put("password", password);
        }
        Call<NullDataResponse> c = api.changeMobile(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getControlBoxVersions(String id, ResultCallback<List<ControlBoxVersion>> callback) {
        Call c = api.getControlBoxVersions(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * Sends wakeupCar for the car with canShowError false (BaseCarFragment.wakeupCar).
     */
    public void wakeupCarNoCache(String carId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        Call<NullDataResponse> c = api.wakeupCar(mapToBody(m));
        enqueueRequest(c,callback,false);
    }

    /**
     * DoorInfoBean is sent whole, as in addDoorInfo; the only difference is that this calls
     * updateDoor instead of addDoor.
     */
    public void updateDoorInfo(DoorInfoBean info, ResultCallback<Object> callback) {

        Call<NullDataResponse> c = api.updateDoor(objectToBody(info));
        enqueueRequest(c,callback,true);
    }

    public void updateNickname(String name, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", name);
        Call<NullDataResponse> c = api.changeNickname(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getControlBoxInfos(String id, ResultCallback<List<ControlBoxInfo>> callback) {
        Call c = api.getControlBoxInfo(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * Adds device details next to the credentials: the SDK level as a decimal string, Build.MODEL,
     * and a device UUID. The "" + concatenation turns a null UUID into the text "null". Errors are
     * forwarded with canShowError false, leaving their display to the caller's callback.
     */
    public void login(String phone, String password, Context context, ResultCallback<List<LoginBean>> callback) {


        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", password);
        map.put("appId", ApiConfig.getAppId());
        map.put("version", "2.0.1");
        map.put("osType", "1");
        map.put("osVersion", "" + Build.VERSION.SDK_INT);
        map.put("modelNo", Build.MODEL);
        // A DeviceUuidFactory is created from the passed Context on each login, so login needs a
        // usable Context even though no other request method does.
        map.put("serialNo", "" +new DeviceUuidFactory(context).getDeviceUuid());
        Call call = api.login(mapToBody(map));

        enqueueRequest(call, callback, false);
    }

    /**
     * The first argument fills the "id" key and the second fills "doorId".
     */
    public void updateDoorAuthorize(String id, String doorId, String beginTime, String endTime,
                                String mobile, String name, ResultCallback<Object> callback) {


        HashMap<String, String> m = new HashMap<>();
        m.put("id", id);
        m.put("doorId", doorId);
        m.put("beginTime", beginTime);
        m.put("endTime", endTime);
        m.put("mobile", mobile);
        m.put("name", name);
        Call<NullDataResponse> c = api.updateDoorAuthorize(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void changePassword(String password, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("password", password);
        Call<NullDataResponse> c = api.changePassword(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getDoorAuthorizes(String id, @IntRange(from = 0, to = 1) int i, ResultCallback<List<AuthorizeBean>> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doorId", id);
        hashMap.put("displayAdmin", i);
        Call c = api.getDoorAuthorizeList(mapObjectToBody(hashMap));
        enqueueRequest(c,callback,true);
    }

    /**
     * The phone string is the only value passed to the service logout method.
     */
    public void logout(String phone, boolean flag, ResultCallback<Object> callback) {

        Call<NullDataResponse> c = api.logout(phone);
        enqueueRequest(c,callback,true);
    }

    /**
     * pushType is the int turned into a decimal string, for example 2 becomes "2"; the id is sent
     * as pushId.
     */
    public void initPush(String id, int i, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> mp = new HashMap<>();
        mp.put("pushId", id);
        mp.put("pushType", i + "");
        Call<NullDataResponse> c = api.initPush(mapToBody(mp));
        enqueueRequest(c,callback,true);
    }

    /**
     * Same mapping as changeMobile: captcha, mobile, then password, which is sent only when
     * non-empty. The request goes to changeTransfer.
     */
    public void changeTransfer(String captcha, String phone, String password, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", captcha);
        map.put("smsId", AppDataManager.getInstance().getLastSmsId());
        if (!StringUtils.isEmpty(password)) {
            map.put("password", password);
        }
        Call<NullDataResponse> c = api.changeTransfer(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * The id is sent in a JSON body under "id" rather than as a service argument.
     */
    public void getDoorKeyAlarmUsers(String id, ResultCallback<List<DoorKeyAlarmUser>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        Call c = api.getDoorKeyAlarmUserList(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getBrandModels(String id, ResultCallback<List<BrandModel>> callback) {
        Call c = api.getBrandModelList(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * The file list goes through buildMultipartBody, so an empty list throws before anything is
     * enqueued and every file is labelled image/png.
     */
    public void uploadImages(List<File> mImages, ResultCallback<List<ImageBean>> callback) {
        MultipartBody requestBody = buildMultipartBody(mImages);
        Call c = api.uploadShopImage(requestBody);
        enqueueRequest(c,callback,true);
    }

    /**
     * The service always receives the constant 1 as its second argument, next to carId.
     */
    public void getUpgradeVersions(String carId, boolean flag, ResultCallback<List<UpgradeVersion>> callback) {

        Call c = api.getUpgradeVersion(carId, 1);
        enqueueRequest(c,callback,true);
    }

    public void getDoorKeys(String lockId, ResultCallback<List<DoorKeyBean>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lockId", lockId);
        Call c = api.getLockKeyList(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getOrderResult(String id, ResultCallback<List<OrderResultBean>> callback) {
        Call c = api.queryCarServiceOrder(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * Same multipart build as uploadImages, sent to uploadAvatar; the callback expects AvatarBean
     * entries.
     */
    public void uploadAvatar(List<File> files, ResultCallback<List<AvatarBean>> callback) {

        MultipartBody requestBody = buildMultipartBody(files);
        Call c = api.uploadAvatar(requestBody);
        enqueueRequest(c,callback,true);
    }

    /**
     * Clears the alarm for one car by posting its id under carId.
     */
    public void clearCarAlarm(String id, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("carId", id);
        Call<NullDataResponse> c = api.clearCarAlarm(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getDoorInfos(ResultCallback<List<DoorInfoBean>> callback) {
        Call c = api.getDoorList();
        enqueueRequest(c,callback,true);
    }

    /**
     * plateNo, terminalNo and brandModelId are sent under their own names, to fastAddCar.
     */
    public void fastAddCar(String plateNo, String terminalNo, String brandModelId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("plateNo", plateNo);
        m.put("terminalNo", terminalNo);
        m.put("brandModelId", brandModelId);
        Call<NullDataResponse> c0 = api.fastAddCar(mapToBody(m));
        enqueueRequest(c0,callback,true);
    }

    /**
     * Unlike verifyMobile and changeMobile, the smsId comes from the caller (key2) rather than
     * from AppDataManager. key1 is sent as the captcha.
     */
    public void quit(String user, String key1, String key2, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", user);
        map.put("captcha", key1);
        map.put("smsId", key2);
        Call<NullDataResponse> c = api.quit(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void clearDoorLockMessage(String id, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("doorId", id);
        Call<NullDataResponse> c = api.clearDoorLockMessage(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    public void getDoorMessageGroupList(ResultCallback<List<MessageGroupBean>> callback) {
        Call c = api.getDoorMessageGroupList();
        enqueueRequest(c,callback,true);
    }

    /**
     * Public, so it can run again after construction: each call replaces both httpClient and api,
     * and requests made after that use the then-current ApiConfig.getBaseUrl() and timeout choice.
     */
    public void initRetrofit() {
        // This date pattern applies only to the response converter. Request bodies are built by
        // separate default Gson instances in toJson, mapToBody and mapObjectToBody.
        Gson gson
                = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        httpClient = createClientBuilder().build();
        api = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build()
                .create(ApiService.class);
    }

    /**
     * The caller's map becomes the body as-is, so its keys must already match what the server
     * expects; a null map gives an empty body.
     */
    public void verifyLoginDevice(HashMap<String, String> map, ResultCallback<List<Object>> callback) {

        Call c = api.verifyLoginDevice(mapToBody(map));
        enqueueRequest(c,callback,true);
    }



    /**
     * Only carId is set on the ControlVO, so the body carries just that field plus any non-null
     * defaults the bean gives.
     */
    public void unlockWlk(String carId, ResultCallback<Object> callback) {
        ControlVO vo = new ControlVO();
        vo.setCarId(carId);
        Call<NullDataResponse> c = api.unlockWlk(objectToBody(vo));
        enqueueRequest(c,callback,true);
    }

    public void getDoorLatestOperateLogGroupList(ResultCallback<List<MessageListBean>> callback) {
        Call c = api.getDoorLatestOperateLogGroupList();
        enqueueRequest(c,callback,true);
    }

    /**
     * smsId comes from AppDataManager's last stored value, so it only matches when the captcha the
     * user typed belongs to that last SMS.
     */
    public void registerUser(String phone, String pass, String capt, ResultCallback<Object> callback) {

        PostBeanForRegisiter postBeanForRegisiter = new PostBeanForRegisiter();
        postBeanForRegisiter.setMobile(phone);
        postBeanForRegisiter.setPassword(pass);
        postBeanForRegisiter.setCaptcha(capt);
        postBeanForRegisiter.setSmsId(AppDataManager.getInstance().getLastSmsId());
        Call<NullDataResponse> c = api.register(objectToBody(postBeanForRegisiter));
        enqueueRequest(c,callback,true);
    }

    /**
     * Sends mobile, captcha and the last stored smsId; it does not ask for a new captcha itself.
     */
    public void verifyMobile(String phone, String capt, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", capt);
        map.put("smsId", AppDataManager.getInstance().getLastSmsId());
        Call<NullDataResponse> c = api.verifyMobile(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * Mirror of unlockWlk with the same ControlVO body, sent to lockWlk.
     */
    public void lockWlk(String carId, ResultCallback<Object> callback) {

        ControlVO vo = new ControlVO();
        vo.setCarId(carId);
        Call<NullDataResponse> c = api.lockWlk(objectToBody(vo));
        enqueueRequest(c,callback,true);
    }

    /**
     * Door logs are paged the same way as car logs, with doorId and a string pageIndex in the
     * body.
     */
    public void getDoorLogs(String doorId, String pageIndex, ResultCallback<List<LogBean>> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", doorId);
        m.put("pageIndex", pageIndex);
        Call c = api.getDoorOperateLogList(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void verifyPassword(String password, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("password", password);
        Call<NullDataResponse> c = api.verifyPassword(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * The boolean is encoded as "1" for true and "0" for false, unlike the "true"/"false" text
     * used for switch and isAutoDoor.
     */
    public void setCarOilCircuit(String id, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("value", flag ? "1" : "0");
        Call<NullDataResponse> c = api.setCarOilCircuit(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getDoorPushes(String id, ResultCallback<List<DoorPushBean>> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("doorId", id);
        Call c = api.getDoorPushItemList(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * captcha and password are always sent, even when empty. smsId is the last SMS
     * id stored in AppDataManager.
     */
    public void resetPassword(String phone, String captcha, String password, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("captcha", captcha);
        map.put("smsId", AppDataManager.getInstance().getLastSmsId());
        map.put("password", password);
        Call<NullDataResponse> c = api.resetPassword(mapToBody(map));
        enqueueRequest(c,callback,true);

    }

    /**
     * The value string is forwarded unchanged; no check on allowed vibrate types is made here.
     */
    public void setCarVibrateType(String id, String info, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("value", info);
        Call<NullDataResponse> c = api.setCarVibrateType(mapToBody(m));
        enqueueRequest(c,callback,true);

    }

    /**
     * Same 1/0 encoding as setCarOilCircuit, but keyed by locatorId and sent to
     * setLocatorOilCircuit.
     */
    public void setLocatorOilCircuit(String locatorId, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("locatorId", locatorId);
        m.put("value", flag ? "1" : "0");
        Call<NullDataResponse> c = api.setLocatorOilCircuit(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getCarNowInfos(String name, boolean flag, ResultCallback<List<CarNowInfoBean>> callback) {

        Call c = api.getCarGpsData(name);
        enqueueRequest(c,callback,true);
    }

    public void changeCarBtMacAddress(String bluetoothId, String macAddress, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("bluetoothId", bluetoothId);
        m.put("macAddress", macAddress);
        Call<NullDataResponse> c = api.changeCarBtMacAddress(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * Builds the same wakeupCar request as wakeupCarNoCache, with the same carId body and the same
     * false canShowError, so both give the same request.
     */
    public void wakeupCar(String id, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        Call<NullDataResponse> c = api.wakeupCar(mapToBody(m));
        enqueueRequest(c,callback,false);
    }

    /**
     * objectId is an int and is sent as a JSON number, not a string. The request goes to
     * deleteCarAlarm.
     */
    public void deleteCarAlarm(String id, String carId, String rcvTime, int objectId, ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("carId", carId);
        params.put("rcvTime", rcvTime);
        params.put("objectId", objectId);
        Call<NullDataResponse> c = api.deleteCarAlarm(mapObjectToBody(params));
        enqueueRequest(c,callback,true);
    }

    /**
     * The mobile string is passed straight to the launch image list call.
     */
    public void getGuideImages(String mobile, ResultCallback<List<GuideImageBean>> callback) {
        Call c = api.getLaunchImageList(mobile);
        enqueueRequest(c,callback,true);
    }

    /**
     * sendCommonCaptcha, sendSmsCaptcha and sendUserCaptcha build the same PostBeanForSendMessage
     * from mobile, areaCode and sendMode, and differ only in the service method called.
     */
    public void sendCommonCaptcha(String phone, String areaCode, String sendMode, ResultCallback<List<CaptchaBean>> callback) {
        PostBeanForSendMessage postBeanForSendMessage = new PostBeanForSendMessage();
        postBeanForSendMessage.setMobile(phone);
        postBeanForSendMessage.setAreaCode(areaCode);
        postBeanForSendMessage.setSendMode(sendMode);
        Call c = api.sendCommonCaptcha(objectToBody(postBeanForSendMessage));
        enqueueRequest(c,callback,true);


    }

    /**
     * The caller's map becomes the body unchanged; errors are shown, unlike weixinLogin.
     */
    public void weixinBind(HashMap<String, String> map, ResultCallback<List<LoginBean>> callback) {
        Call call = api.weixinBind(mapToBody(map));
        enqueueRequest(call, callback, true);
    }

    /**
     * The single string is handed to the service as its only argument; no body is built.
     */
    public void deleteCarAuthorize(String phone, ResultCallback<Object> callback) {

        Call<NullDataResponse> c = api.deleteCarAuthorize(phone);
        enqueueRequest(c,callback,true);
    }

    public void getLocatorHistoryDataList(String carId, String startTime, String endTime, ResultCallback<List<TrackListBean>> callback) {
        Call c = api.getLocatorHistoryDataList(carId,startTime, endTime);
        enqueueRequest(c,callback,true);
    }

    public void sendSmsCaptcha(String mobile, String areaCode, String sendMode, ResultCallback<List<CaptchaBean>> callback) {
        PostBeanForSendMessage postBeanForSendMessage2 = new PostBeanForSendMessage();
        postBeanForSendMessage2.setAreaCode(areaCode);
        postBeanForSendMessage2.setMobile(mobile);
        postBeanForSendMessage2.setSendMode(sendMode);
        Call c = api.sendSmsCaptcha(objectToBody(postBeanForSendMessage2));
        enqueueRequest(c,callback,true);
    }

    /**
     * Same as weixinBind, but calls weixinLogin with canShowError false.
     */
    public void weixinLogin(HashMap<String, String> map, ResultCallback<List<LoginBean>> callback) {
        Call call = api.weixinLogin(mapToBody(map));
        enqueueRequest(call, callback, false);
    }

    public void deleteCar(String phone, ResultCallback<Object> callback) {
        Call<NullDataResponse> call = api.deleteCar(phone);
        enqueueRequest(call, callback, true);
    }

    public void getIllegalInfos(String id, ResultCallback<List<IllegalInfoBean>> callback) {
        Call c = api.getCarPeccancyList(id);
        enqueueRequest(c,callback,true);
    }

    public void sendUserCaptcha(String mobile, String areaCode, String sendMode, ResultCallback<List<CaptchaBean>> callback) {
        PostBeanForSendMessage postBeanForSendMessage1 = new PostBeanForSendMessage();
        postBeanForSendMessage1.setMobile(mobile);
        postBeanForSendMessage1.setAreaCode(areaCode);
        postBeanForSendMessage1.setSendMode(sendMode);

        Call call = api.sendUserCaptcha(objectToBody(postBeanForSendMessage1));
        enqueueRequest(call, callback, true);
    }


    public void weixinUnbind(ResultCallback<Object> callback) {
        Call<NullDataResponse> call = api.weixinUnbind();
        enqueueRequest(call, callback, true);
    }

    public void deleteCarClock(String id, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clockId", id);
        Call<NullDataResponse> call = api.deleteCarClock(mapToBody(map));
        enqueueRequest(call, callback, true);
    }

    public void setCarAirCondition(String carId, String value, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> call = api.setCarAirCondition(mapToBody(m));
        enqueueRequest(call, callback, true);

    }

    public void deleteDoor(String id, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("doorId", id);
        Call<NullDataResponse> c = api.deleteDoor(mapToBody(map));
        enqueueRequest(c,callback,true);
    }


    public void getAppIntroduceInfo(String cityId, final ResultCallback<List<ShopListBean>> callback) {

        Call call = api.getAppIntroduceInfo(cityId);
        enqueueRequest(call, callback, true);
    }

    public void setCarAirConditionModel(String carId, String value, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> c = api.setCarAirConditionModel(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The first argument is sent as doorId and the second as id. The Object-typed map keeps both
     * as JSON strings.
     */
    public void deleteDoorLockMessage(String doorId, String id, ResultCallback<Object> callback) {

        HashMap<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("doorId", doorId);
        Call<NullDataResponse> c = api.deleteDoorLockMessage(mapObjectToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * card, getCash and the int i go to getInviteList in that order.
     */
    public void getInviteItems(String card, String getCash, int i, ResultCallback<List<InviteItemBean>> callback) {

        Call c = api.getInviteList(card, getCash, i);
        enqueueRequest(c,callback,true);
    }

    /**
     * The parameters arrive as text then value, but the body simply carries carId, value and text
     * as keys, so key order does not matter.
     */
    public void setCarIgnitionValue(String carId, String text, String value, ResultCallback<Object> callback) {

        HashMap<String, String> carId1 = new HashMap<>();
        carId1.put("carId", carId);
        carId1.put("value", value);
        carId1.put("text", text);
        Call<NullDataResponse> c = api.setCarIgnitionValue(mapToBody(carId1));
        enqueueRequest(c,callback,true);
    }

    public void deleteDoorAuthorize(String id, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        Call<NullDataResponse> c = api.deleteDoorAuthorize(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    public void getInviteStates(String id, ResultCallback<List<InviteStateBean>> callback) {
        Call c = api.getInviteStateGroupList(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * This and the other CarSetBean setters take the callback first and the bean second, the
     * reverse of most methods. The bean is serialized whole through objectToBody.
     */
    public void learnCarRemoteControlCode(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.learnCarRemoteControlCode(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }

    /**
     * With a null or empty locatorId, the car fence is deleted through the service argument.
     * Otherwise the locator fence is deleted with a JSON body holding fenceId and locatorId. Only
     * the chosen call is enqueued.
     */
    public void deleteFence(String fenceId, String locatorId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("fenceId", fenceId);
        m.put("locatorId", locatorId);
        Call<NullDataResponse> c = api.deleteCarFence(fenceId);
        // 有定位器时删除定位器围栏
        if (!StringUtils.isEmpty(locatorId)) {
            c = api.deleteLocatorFence(mapToBody(m));
        }
        enqueueRequest(c,callback,true);
    }

    /**
     * The value string chosen by the caller is sent as the control box car model, keyed by carId.
     */
    public void setControlBoxCarModel(String carId, String value, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> c = api.setControlBoxCarModel(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * Posts addCarAuthorize with canShowError false.
     */
    public void grantCarAuthorize(String carId, String beginTime, String endTime,
                                  String mobile, String name2, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carId", carId);
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        map.put("grantMobile", mobile);
        map.put("grantName", name2);
        Call<NullDataResponse> c = api.addCarAuthorize(mapToBody(map));
        enqueueRequest(c,callback,false);
    }

    /**
     * The second argument is sent under "rootKey", next to the key id under "id".
     */
    public void deleteDoorKey(String id, String id2, ResultCallback<List<Object>> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("rootKey", id2);
        Call c = api.deleteDoorKey(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getLocatorList(ResultCallback<List<LocatorBean>> callback) {
        Call c = api.getLocatorList();
        enqueueRequest(c,callback,true);
    }

    /**
     * functionId and dipSwitch are forwarded as strings with the car id; no check on the switch
     * value is made here.
     */
    public void setDipSwitch(String id, String functionId, String dipSwitch, ResultCallback<Object> callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("carId", id);
        p.put("functionId", functionId);
        p.put("dipSwitch", dipSwitch);
        Call<NullDataResponse> c = api.setControlBoxDipSwitch(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * The parameter names do not match their keys: pass is sent as "mobile", capt as "address" and
     * capt1 as "carModel"; only name matches its key.
     */
    public void applyCar(String name, String pass, String capt, String capt1, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("mobile", pass);
        map.put("address", capt);
        map.put("carModel", capt1);
        Call<NullDataResponse> c = api.addPurchaseInfo(mapToBody(map));
        enqueueRequest(c,callback,true);
    }


    public void deleteLoginDevice(String id, final ResultCallback<Object> callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        Call<NullDataResponse> call = api.deleteLoginDevice(mapToBody(p));
        enqueueRequest(call, callback, true);
    }

    public void getLocatorBinds(String id, ResultCallback<List<LocatorBindBean>> callback) {
        Call c = api.getCarLocatorList(id);
        enqueueRequest(c,callback,true);
    }

    public void setCarVersion(String id, String value, ResultCallback<Object> callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("carId", id);
        p.put("versionId", value);
        Call<NullDataResponse> c = api.setControlBoxVersion(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * Same fields as updateCarInfo minus carId, with isAutoDoor again sent as "true"/"false". The
     * callback expects the created car as CarInfoBean entries.
     */
    public void addCar(String plateNo,
                       String brandModelId,
                       String vinNo,
                       String engineNo,
                       boolean isAutoDoor,
                       ResultCallback<List<CarInfoBean>> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("plateNo", plateNo);
        m.put("brandModelId", brandModelId);
        m.put("vinNo", vinNo);
        m.put("engineNo", engineNo);
        m.put("isAutoDoor", isAutoDoor + "");
        Call call = api.addCar(mapToBody(m));
        enqueueRequest(call, callback, true);
    }

    public void deleteMessage(String id, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        Call<NullDataResponse> c = api.deleteMessage(mapToBody(p));
        enqueueRequest(c,callback,true);

    }

    /**
     * getLockData and getLockState send the same {"lockId":...} body to different service methods
     * and share the LockState result type.
     */
    public void getLockData(String lockId, ResultCallback<List<LockState>> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("lockId", lockId);
        Call c = api.getLockData(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void setSkeyPlateNo(String id, String skeyId, String plateNo, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("skeyId", skeyId);
        m.put("plateNo", plateNo);
        Call<NullDataResponse> c = api.setSkeyPlateNo(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The ClockVo bean is sent whole; the callback receives ClockItem entries back.
     */
    public void addCarClock(ClockVo info, ResultCallback<List<ClockItem>> callback) {

        Call c = api.addCarClock(objectToBody(info));
        enqueueRequest(c,callback,true);
    }

    /**
     * The travel record is identified by id, carId and its begin and end times, all sent as
     * strings.
     */
    public void deleteCarTravel(String id, String carId, String beginTime, String endTime, ResultCallback<Object> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("carId", carId);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        Call<NullDataResponse> c = api.deleteCarTravel(mapToBody(params));
        enqueueRequest(c,callback,true);
    }


    public void getDoorLockLatestMessageGroupList(ResultCallback<List<MessageListBean>> callback) {
        Call c = api.getDoorLockLatestMessageGroupList();
        enqueueRequest(c,callback,true);
    }

    /**
     * Same 1/0 encoding as setCarRightAutoDoor, sent to the left-door service method.
     */
    public void setCarLeftAutoDoor(String carId, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", flag ? "1" : "0");
        Call<NullDataResponse> c = api.setCarLeftAutoDoor(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void addDoorInfo(DoorInfoBean info, ResultCallback<Object> callback) {

        Call<NullDataResponse> c = api.addDoor(objectToBody(info));
        enqueueRequest(c,callback,true);
    }

    public void closeDoorLock(String id, ResultCallback<List<Object>> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("doorId", id);
        Call c = api.closeDoorLock(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * The first argument goes out as doorId and the second as pageIndex, to
     * getDoorLockMessageList.
     */
    public void getAlarmListPage(String id, String i, ResultCallback<List<AlarmListBean>> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", id);
        m.put("pageIndex", i);
        Call c = api.getDoorLockMessageList(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void setCarLockFlashLamp(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.setCarLockFlashLamp(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }

    /**
     * Door grants use the keys "mobile" and "name", while car grants use "grantMobile" and
     * "grantName"; the two must not be swapped.
     */
    public void grantDoorAuthorize(String doorId, String beginTime, String endTime, String mobile,
                                   String name1, ResultCallback<Object> callback) {


        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", doorId);
        m.put("beginTime", beginTime);
        m.put("endTime", endTime);
        m.put("mobile", mobile);
        m.put("name", name1);
        Call<NullDataResponse> c = api.addDoorAuthorize(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The password is sent in the JSON body next to doorId.
     */
    public void openDoorLock(String id, String password, ResultCallback<List<Object>> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", id);
        m.put("password", password);
        Call c = api.openDoorLock(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getLockState(String lockId, ResultCallback<List<LockState>> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("lockId", lockId);
        Call c = api.getLockState(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    public void setCarLockVoice(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.setCarLockVoice(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }

    /**
     * The keys are plural ("authorizeIds", "mobiles"), but each holds the single string the caller
     * passes; any joining of several values is up to the caller.
     */
    public void addDoorKeyAlarmUser(String id1, String authorizeId, String mobile,
                                    ResultCallback<List<DoorKeyUser>> callback) {


        HashMap<String, String> params = new HashMap<>();
        params.put("id", id1);
        params.put("authorizeIds", authorizeId);
        params.put("mobiles", mobile);
        Call c = api.addDoorKeyAlarmUser(mapToBody(params));
        enqueueRequest(c,callback,true);
    }

    public void downWindowCar(String id, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carId", id);
        Call<NullDataResponse> c = api.downWindowCar(mapToBody(map));
        enqueueRequest(c,callback,true);
    }


    /**
     * Lists the account's login devices; the delete call takes one of their ids under "id".
     */
    public void getLoginDevices(ResultCallback<List<LoginDevice>> callback) {
        Call call = api.getLoginDeviceList();
        enqueueRequest(call, callback, true);
    }

    public void setCarMuteMode(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.setCarMuteMode(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }

    public void sendFeedback(String content, final ResultCallback<Object> callback) {

        PostBeanForFeedBack postBeanForFeedBack = new PostBeanForFeedBack();
        postBeanForFeedBack.setContent(content);
        Call<NullDataResponse> call = api.addFeedback(objectToBody(postBeanForFeedBack));
        enqueueRequest(call, callback, true);
    }

    /**
     * Only the chosen branch of the conditional runs, so exactly one Call and one body are built:
     * true sends to enableCarClock, false to disableCarClock.
     */
    public void setClockState(String id, boolean flag, ResultCallback<Object> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clockId", id);
        Call<NullDataResponse> c = flag ?
                api.enableCarClock(mapToBody(map)) : api.disableCarClock(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void getCarAlarmPushSwitchList(String id, ResultCallback<List<MsgFragmentBean>> callback) {

        Call c = api.getCarAlarmPushSwitchList(id);
        enqueueRequest(c,callback,true);
    }

    public void setCarOpenDoorFlashLamp(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.setCarOpenDoorFlashLamp(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }


    /**
     * Exactly one of locatorId or carId goes into the map. The coordinates become text through
     * Double.toString: lat 22.5 gives "22.5", but a value below 0.001 in magnitude, such as
     * 0.0001, gives "1.0E-4". The radius string is sent as given.
     */
    public void setFence(String id, String id2, double lat, double lng, String r, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        if (!StringUtils.isEmpty(id2)) {
            m.put("locatorId", id2);
        } else {
            m.put("carId", id);
        }
        m.put("lat", lat + "");
        m.put("lng", lng + "");
        m.put("radius", r);
        // The car fence Call is created first and replaced when a locator id is present; only the
        // final Call is enqueued, so a car fence request never goes out in that case.
        Call<NullDataResponse> c = api.addCarFence(mapToBody(m));
        // 有定位器时添加定位器围栏
        if (!StringUtils.isEmpty(id2)) {
            c = api.addLocatorFence(mapToBody(m));
        }
        enqueueRequest(c,callback,true);
    }

    public void getMessageGroupList(ResultCallback<List<MessageGroupBean>> callback) {
        Call c = api.getMessageGroupList();
        enqueueRequest(c,callback,true);
    }

    public void setCarCollisionSensitivity(String id, String value, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("value", value);
        Call<NullDataResponse> c = api.setCarCollisionSensitivity(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * mapObjectToBody is used so that itemsId goes out as a JSON array of numbers and IdStrs as an
     * array of strings, under "ServiceItemIds" and "imageIds". lng and lat stay strings here,
     * unlike setFence.
     */
    public void addShop(String name, String mobile, String tel, String start, String end, String address, String lng, String lat,
                        int[] itemsId, String[] IdStrs, ResultCallback<Object> callback) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("name", name);
        m.put("mobile", mobile);
        m.put("telephone", tel);
        m.put("beginTime", start);
        m.put("endTime", end);
        m.put("address", address);
        m.put("lng", lng);
        m.put("lat", lat);
        m.put("ServiceItemIds", itemsId);
        m.put("imageIds", IdStrs);
        Call<NullDataResponse> c = api.applyShop(mapObjectToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void hornCar(String id, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        Call<NullDataResponse> c = api.hornCar(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The value 100 selects getCarGroupAlarmList with no arguments; any other value is passed to
     * getMessageList.
     */
    public void getMessageList(int i, ResultCallback<List<MessageListBean>> callback) {

        Call c = (i == 100) ? api.getCarGroupAlarmList() : api.getMessageList(i);
        enqueueRequest(c,callback,true);
    }

    public void setCarPhoneControl(String carId, boolean flag, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", flag ? "1" : "0");
        Call<NullDataResponse> c = api.setCarPhoneControl(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * begin is sent as "useTime" and end as "vaildTime", the key spelled as the server expects;
     * the second id is sent as "rootKey".
     */
    public void addDoorKey(String id1, String id2, String key, String begin, String end,
                           ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", id1);
        m.put("rootKey", id2);
        m.put("key", key);
        m.put("useTime", begin);
        m.put("vaildTime", end);
        Call<NullDataResponse> c = api.addDoorLockTempKey(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getActivityItems(String id1, String id2, ResultCallback<List<ActivityItemBean>> callback) {
        Call c = api.getActivityList(id1, id2);
        enqueueRequest(c,callback,true);
    }

    /**
     * Both ids and the int page go to getUserOperateLogList in that order.
     */
    public void getLogsByPage(String id1, String id2, int i, ResultCallback<List<LogBean>> callback) {

        Call c = api.getUserOperateLogList(id1, id2, i);
        enqueueRequest(c,callback,true);
    }

    public void setCarRightAutoDoor(String carId, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", flag ? "1" : "0");
        Call<NullDataResponse> c = api.setCarRightAutoDoor(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The time string is sent as "timeStamp" with doorId and rootKey; the callback receives
     * TempPasswordBean entries.
     */
    public void addDoorLockOfflineTempKey(String id1, String id2, String time,
                                          ResultCallback<List<TempPasswordBean>> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", id1);
        m.put("rootKey", id2);
        m.put("timeStamp", time);
        Call c = api.addDoorLockOfflineTempKey(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getAdverts(ResultCallback<List<AdvertBean>> callback) {
        Call c = api.getAdvertList();
        enqueueRequest(c,callback,true);
    }

    public void getCarSetInfos(String id, ResultCallback<List<CarSetInfo>> callback) {

        Call c = api.getCarOptionInfo(id);
        enqueueRequest(c,callback,true);
    }

    public void setSkeyApn(SkeyApnBean apn, ResultCallback<List<Object>> callback) {
        Call c = api.setSkeyApn(objectToBody(apn));
        enqueueRequest(c,callback,true);
    }

    /**
     * true enables and false disables every alarm push switch in the category cateId for the car;
     * only the chosen branch builds a body.
     */
    public void setCarCategory(String id, String category, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("cateId", category);
        Call<NullDataResponse> c = flag ?
                api.batchEnableCarAlarmPushSwitch(mapToBody(m))
                : api.batchDisableCarAlarmPushSwitch(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getAirCarModels(ResultCallback<List<AirCarMode>> callback) {
        Call c = api.getAirConditionCarModels();
        enqueueRequest(c,callback,true);
    }

    public void getRecommendProductList(ResultCallback<List<ShopGroupBean>> callback) {
        Call c = api.getRecommendProductList();
        enqueueRequest(c,callback,true);
    }

    /**
     * The int logo id is sent as its decimal string under "id", with carId and skeyId.
     */
    public void setSkeyLogo(String id1, String id2, int i, ResultCallback<List<Object>> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id1);
        m.put("skeyId", id2);
        m.put("id", i + "");
        Call c = api.setSkeyLogo(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void applyCash(ApplyCashVO vo, ResultCallback<Object> callback) {
        Call<NullDataResponse> c = api.applyActivityCashExtract(objectToBody(vo));
        enqueueRequest(c,callback,true);
    }

    /**
     * The service receives its arguments in a different order from this method: id, logType, name,
     * startTime.
     */
    public void getCarAlarmList(String id, String name, String startTime, int logType,
                                ResultCallback<List<AlarmListBean>> callback) {
        Call c = api.getCarAlarmList(id, logType, name, startTime);
        enqueueRequest(c,callback,true);
    }

    /**
     * Both strings are passed to getShopRecommendList in the order given.
     */
    public void getShopRecommendList(String null_name, String name,
                                     ResultCallback<List<ShopListBean>> callback) {

        Call c = api.getShopRecommendList(null_name, name);
        enqueueRequest(c,callback,true);
    }


    public void startCarDuration(String carId, String value, boolean flag, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> c = api.startCarDuration(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void authorizeBackend(String id, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        Call<NullDataResponse> c = api.authorizeBackend(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The id is passed straight to the service package list call.
     */
    public void getPayItems(String id1, ResultCallback<List<PayItemBean>> callback) {

        Call c = api.getDeviceServicePackageList(id1);
        enqueueRequest(c,callback,true);
    }

    public void setCarUnlockFlashLamp(final ResultCallback<Object> callback, CarSetBean bean) {
        Call<NullDataResponse> c = api.setCarUnlockFlashLamp(objectToBody(bean));
        enqueueRequest(c,callback,true);

    }

    /**
     * The f string is forwarded as "value" without any check.
     */
    public void autoLockCar(String carId, String f, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", f);
        Call<NullDataResponse> c = api.autoLockCar(mapToBody(m));
        enqueueRequest(c,callback,true);

    }

    public void getShareInfos(String str, ResultCallback<List<ShareInfoBean>> callback) {

        Call c = api.getAppShareInfo(str);
        enqueueRequest(c,callback,true);
    }

    public void setCarUnlockVoice(final ResultCallback<Object> callback, CarSetBean bean) {

        Call<NullDataResponse> c = api.setCarUnlockVoice(objectToBody(bean));
        enqueueRequest(c,callback,true);

    }

    /**
     * bindCarBluetooth, bindCarGps, bindCarLocator and bindCarSkey send the same carId plus
     * terminalNo body and differ only in the service method.
     */
    public void bindCarBluetooth(String id, String s, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("terminalNo", s);
        Call<NullDataResponse> c = api.bindCarBluetooth(mapToBody(m));
        enqueueRequest(c,callback,true);

    }

    public void getShopServiceItemGroupList(ResultCallback<List<ShopGroupBean>> callback) {
        Call c = api.getShopServiceItemGroupList();
        enqueueRequest(c,callback,true);
    }

    public void setCarWashMode(final ResultCallback<Object> callback, CarSetBean bean) {

        Call<NullDataResponse> c = api.setCarWashMode(objectToBody(bean));
        enqueueRequest(c,callback,true);
    }

    public void bindCarGps(String id, String s, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("terminalNo", s);
        Call<NullDataResponse> c = api.bindCarGps(mapToBody(m));
        enqueueRequest(c,callback,true);

    }

    public void getShopUrls(ResultCallback<List<ShopUrlBean>> callback) {
        Call c = api.getDoorUserShopInfo();
        enqueueRequest(c,callback,true);

    }

    public void setCarVibrationSensitivity(String carId, String value, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        m.put("value", value);
        Call<NullDataResponse> c = api.setCarVibrationSensitivity(mapToBody(m));
        enqueueRequest(c,callback,true);


    }

    public void bindCarLocator(String id, String s, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("terminalNo", s);
        Call<NullDataResponse> c = api.bindCarLocator(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getHelpPhones(ResultCallback<List<HelpPhoneBean>> callback) {
        Call c = api.getCarCallList();
        enqueueRequest(c,callback,true);
    }

    public void getShopDetails(String name, ResultCallback<List<ShopDetailsBean>> callback) {
        Call c = api.getShopInfo(name);
        enqueueRequest(c,callback,true);
    }

    public void startCar(String id, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("carId", id);
        Call<NullDataResponse> c = api.startCar(mapToBody(p));
        enqueueRequest(c,callback,true);

    }

    public void bindCarSkey(String id, String s, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("terminalNo", s);
        Call<NullDataResponse> c = api.bindCarSkey(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * A null or empty s asks for the current user's authorize list; otherwise s is passed to
     * getCarAuthorizeList. For example, "" selects the user list and "12" selects the per-car
     * list. The user-list Call is created either way, but only the chosen Call is enqueued.
     */
    public void getCarAuthorizes(String s, ResultCallback<List<AuthorizeBean>> callback) {
        Call<CarAuthorListResponse> call0 = api.getUserCarAuthorizeList();
        Call call = StringUtils.isEmpty(s) ? call0 : api.getCarAuthorizeList(s);

        enqueueRequest(call,callback,true);
    }

    /**
     * The two ints are swapped on the way to the service: i1 goes first and i second, followed by
     * latitude and longitude.
     */
    public void getShopListByType(int i, int i1, String latitude, String longitude, ResultCallback<List<ShopListBean>> callback) {

        Call c = api.getShopList(i1, i, latitude, longitude);
        enqueueRequest(c,callback,true);
    }

    public void stopCar(String id, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carId", id);
        Call<NullDataResponse> c = api.stopCar(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    /**
     * Posts bindDoorLock with canShowError false.
     */
    public void bindDoorLock(String doorId, String macAddress, String setUpTime, String type,
                             ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("doorId", doorId);
        m.put("macAddress", macAddress);
        m.put("setUpTime", setUpTime);
        m.put("lockType", type);
        Call<NullDataResponse> c = api.bindDoorLock(mapToBody(m));
        enqueueRequest(c,callback,false);

    }

    /**
     * Errors are forwarded with canShowError false, the same as getCarInfos.
     */
    public void getCarDetailsList(String carId, ResultCallback<List<CarDetailsBean>> callback) {
        Call c = api.getCarInfo(carId);
        enqueueRequest(c,callback,false);
    }


    public void getShopServiceItemList(ResultCallback<List<ShopListBean>> callback) {
        Call c = api.getShopServiceItemList();
        enqueueRequest(c,callback,true);
    }

    /**
     * The three ids are sent as deviceId, packageId and paymentId, in argument order; the callback
     * expects OrderStringBean entries.
     */
    public void getOrderStrings(String id, String id1, String id2,
                                ResultCallback<List<OrderStringBean>> callback) {
        HashMap<String, String> p = new HashMap<>();
        p.put("deviceId", id);
        p.put("packageId", id1);
        p.put("paymentId", id2);
        Call c = api.addDeviceServiceOrder(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * Sends the boolean as "true"/"false" under "switch", unlike setCarGpsSwitch, which forwards a
     * caller string under "value".
     */
    public void changeCarGpsSwitch(String id, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("switch", flag + "");
        Call<NullDataResponse> c = api.changeCarGpsSwitch(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    public void getCarInfoBeans(String id, ResultCallback<List<CarInfoBean2>> callback) {

        Call c = api.getCarInfo2(id);
        enqueueRequest(c,callback,true);
    }

    public void getSkeys(String carId, ResultCallback<List<SkeyBean>> callback) {
        Call c = api.getCarSkeyList(carId);
        enqueueRequest(c,callback,true);
    }

    /**
     * Type 2 sends carId with isOpen "true"/"false" to changeCarAlarmPushSwitch. Type 100 sends
     * doorId with isOpen "1"/"0" to changeDoorPushSwitch. Any other type leaves the map empty, so
     * {} is posted to changeCarAlarmPushSwitch. The "" concatenation turns a null alarm into
     * "null".
     */
    public void setAlarm(int type, String id, String alarm, boolean flag, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        // 2 为车辆，100 为门锁
        if (type == 2) {
            m.put("carId", id);
            m.put("alarmId", alarm + "");
            m.put("isOpen", flag + "");
        } else if (type == 100) {
            m.put("doorId", id);
            m.put("alarmId", alarm + "");
            m.put("isOpen", flag ? "1" : "0");
        }
        // The car Call is built first and replaced for type 100, so only the final Call is
        // enqueued.
        Call<NullDataResponse> c = api.changeCarAlarmPushSwitch(mapToBody(m));
        if (type == 100) {
            c = api.changeDoorPushSwitch(mapToBody(m));
        }
        enqueueRequest(c,callback,true);
    }

    /**
     * Here isOpen is whatever string the caller passes, with no 1/0 or true/false conversion.
     */
    public void setDoorCategory(String id, String cId, String flag, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("doorId", id);
        p.put("cateId", cId);
        p.put("isOpen", flag);
        Call<NullDataResponse> call = api.batchChangeDoorPushSwitch(mapToBody(p));
        enqueueRequest(call, callback, true);
    }

    /**
     * The range strings and the int go to getCarGpsTravelList in argument order.
     */
    public void getDriveRecordsRange(String id, String sT, String eT, int i,
                                     ResultCallback<List<DriveRecordBean>> callback) {
        Call call = api.getCarGpsTravelList(id, sT, eT, i);
        enqueueRequest(call, callback, true);
    }

    public void getSkeyLogoList(ResultCallback<List<BrandModel>> callback) {
        Call call = api.getSkeyLogoList();
        enqueueRequest(call, callback, true);
    }

    public void openCarTailbox(String carId, ResultCallback<Object> callback) {

        HashMap<String, String> m = new HashMap<>();
        m.put("carId", carId);
        Call<NullDataResponse> c = api.openCarTailbox(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * The int type is sent as its decimal string under "isAlarm".
     */
    public void changeDoorKeyAlarmSwitch(String id, int type, ResultCallback<List<Object>> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        p.put("isAlarm", type + "");
        Call c = api.changeDoorKeyAlarmSwitch(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * traceType 4 selects the locator fence list; any other value reads the car fence list for the
     * same id s.
     */
    public void getTraceInfos(String s, int traceType, ResultCallback<List<TraceInfoBean>> callback) {

        Call<TraceInfoResponse> call
                = api.getCarFenceList(s);
        if (traceType == 4) {
            call = api.getLocatorFenceList(s);
        }

        enqueueRequest(call, callback, true);
    }

    /**
     * Only the id and the two time strings reach getCarTravelStatistics.
     */
    public void getCarDayStats(String id, String sT, String eT,
                               ResultCallback<List<CarDayStatistics>> callback) {
        ControlVO v = new ControlVO();
        v.setCarId(id);
        Call c = api.getCarTravelStatistics(id,sT,eT);
        enqueueRequest(c,callback,true);
    }

    public void unbindCarBluetooth(String carId, String bluetoothId, ResultCallback<Object> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("carId", carId);
        p.put("bluetoothId", bluetoothId);
        Call<NullDataResponse> c = api.unbindCarBluetooth(mapToBody(p));
        enqueueRequest(c,callback,true);
    }

    /**
     * Moves a door to the user with the given mobile, mirroring changeCarUser for cars.
     */
    public void changeDoorUser(String doorId, String mobile, ResultCallback<Object> callback) {

        HashMap<String, String> pam = new HashMap<>();
        pam.put("doorId", doorId);
        pam.put("mobile", mobile);
        Call<NullDataResponse> call = api.changeDoorUser(mapToBody(pam));
        enqueueRequest(call, callback, true);
    }

    /**
     * The car list is requested with canShowError false, so display of any error is left to the
     * callback.
     */
    public void getCarInfos( ResultCallback<List<CarInfoBean>> callback) {
        Call call = api.getCarList();
        enqueueRequest(call, callback, false);
    }

    public void getMileage(String id, ResultCallback<List<MileageModel>> callback) {

        Call c = api.getCarTodayMileage(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * The second argument is sent as "gpsId".
     */
    public void unbindCarGps(String id, String o, ResultCallback<Object> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("carId", id);
        map.put("gpsId", o);
        Call<NullDataResponse> c = api.unbindCarGps(mapToBody(map));
        enqueueRequest(c,callback,true);
    }

    public void changeDoorKeyNickname(String id, String name, ResultCallback<List<Object>> callback) {

        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        p.put("nickname", name);
        Call c = api.changeDoorKeyNickname(mapToBody(p));
        enqueueRequest(c,callback,true);

    }

    public void getCarLatestOperateLogGroupList( ResultCallback<List<MessageListBean>> callback) {
        Call c = api.getCarLatestOperateLogGroupList();
        enqueueRequest(c,callback,true);
    }

    public void getTotalIncome(String id, ResultCallback<List<TotalIcomeBean>> callback) {
        Call c = api.getActivityTotalIncome(id);
        enqueueRequest(c,callback,true);
    }

    /**
     * Removes the given smart key from the car, sending both ids as strings.
     */
    public void unbindCarSkey(String id, String skeyId, ResultCallback<Object> callback) {
        HashMap<String, String> m = new HashMap<>();
        m.put("carId", id);
        m.put("skeyId", skeyId);
        Call<NullDataResponse> c = api.unbindCarSkey(mapToBody(m));
        enqueueRequest(c,callback,true);
    }

    /**
     * Called only from enqueueRequest's offline branch, just before the -10003 error reaches the
     * callback.
     */
    private void release() {
    }
}
