/*
 * Declares the backend's HTTP endpoints as Retrofit methods for user accounts, cars and their
 * remote commands, Skey and locator devices, Gatelock doors and keys, messages, shops, activities
 * and app start-up data. Each method only returns an unexecuted Call. Nothing is sent until the
 * caller runs execute or enqueue, and a Call runs once unless cloned. Reads mostly use GET with
 * @Query or @Path arguments. Commands and edits mostly POST a RequestBody the caller has already
 * encoded, so field names and content type are set at the call sites. Paths resolve against the
 * Retrofit instance's base URL, and replies are converted into the declared response classes.
 */
package com.dev.lei.net;

import com.dev.lei.mode.NullDataResponse;
import com.dev.lei.mode.bean.response.ActivityListResponse;
import com.dev.lei.mode.bean.response.AddCarResponse;
import com.dev.lei.mode.bean.response.AddDoorKeyAlarmUserResponse;
import com.dev.lei.mode.bean.response.AdvertListResponse;
import com.dev.lei.mode.bean.response.AirCarModeResponse;
import com.dev.lei.mode.bean.response.AlarmListResponse;
import com.dev.lei.mode.bean.response.AlarmPushSwitchResponse;
import com.dev.lei.mode.bean.response.BrandResponse;
import com.dev.lei.mode.bean.response.CarAuthorListResponse;
import com.dev.lei.mode.bean.response.CarCallListResponse;
import com.dev.lei.mode.bean.response.CarClockListResponse;
import com.dev.lei.mode.bean.response.CarDetailResponse;
import com.dev.lei.mode.bean.response.CarInfo2Response;
import com.dev.lei.mode.bean.response.CarListResponse;
import com.dev.lei.mode.bean.response.CarModelsResponse;
import com.dev.lei.mode.bean.response.CarPayMentResponse;
import com.dev.lei.mode.bean.response.CarServiceResponse;
import com.dev.lei.mode.bean.response.CarSetResponse;
import com.dev.lei.mode.bean.response.CarStartTimeResponse;
import com.dev.lei.mode.bean.response.CarStatisticsResponse;
import com.dev.lei.mode.bean.response.CarStatusResponse;
import com.dev.lei.mode.bean.response.CarTravelListResponse;
import com.dev.lei.mode.bean.response.ControlBoxDipResponse;
import com.dev.lei.mode.bean.response.ControlBoxInfoResponse;
import com.dev.lei.mode.bean.response.ControlBoxVersionResponse;
import com.dev.lei.mode.bean.response.DoorKeyAlarmUserListResponse;
import com.dev.lei.mode.bean.response.DoorKeyListResponse;
import com.dev.lei.mode.bean.response.DoorListResponse;
import com.dev.lei.mode.bean.response.DoorPushSwitchResponse;
import com.dev.lei.mode.bean.response.GetCasnResponse;
import com.dev.lei.mode.bean.response.GuideImgRespoonse;
import com.dev.lei.mode.bean.response.InitResponse;
import com.dev.lei.mode.bean.response.IntroduceResponse;
import com.dev.lei.mode.bean.response.InviteListResponse;
import com.dev.lei.mode.bean.response.InviteStateResponse;
import com.dev.lei.mode.bean.response.LocatorBindResponse;
import com.dev.lei.mode.bean.response.LocatorListResponse;
import com.dev.lei.mode.bean.response.LockStateResponse;
import com.dev.lei.mode.bean.response.LogResponse;
import com.dev.lei.mode.bean.response.LoginDeviceResponse;
import com.dev.lei.mode.bean.response.LoginResponse;
import com.dev.lei.mode.bean.response.MessageGroupResponse;
import com.dev.lei.mode.bean.response.MessageListResponse;
import com.dev.lei.mode.bean.response.MileageResponse;
import com.dev.lei.mode.bean.response.OrderResultResponse;
import com.dev.lei.mode.bean.response.PeccancyResponse;
import com.dev.lei.mode.bean.response.RecommendListResponse;
import com.dev.lei.mode.bean.response.SendAuthCodeResponse;
import com.dev.lei.mode.bean.response.ServiceListResponse;
import com.dev.lei.mode.bean.response.ShareInfoResponse;
import com.dev.lei.mode.bean.response.ShopDetailResponse;
import com.dev.lei.mode.bean.response.ShopGroupListResponse;
import com.dev.lei.mode.bean.response.ShopListResponse;
import com.dev.lei.mode.bean.response.ShopUrlResponse;
import com.dev.lei.mode.bean.response.SkeyListResponse;
import com.dev.lei.mode.bean.response.TempPasswordResponse;
import com.dev.lei.mode.bean.response.TotalIncomeResponse;
import com.dev.lei.mode.bean.response.TraceInfoResponse;
import com.dev.lei.mode.bean.response.TrackListResponse;
import com.dev.lei.mode.bean.response.TraveResponse;
import com.dev.lei.mode.bean.response.UpgradeResponse;
import com.dev.lei.mode.bean.response.UploadAvatarResponse;
import com.dev.lei.mode.bean.response.UploadImageResponse;
import com.dev.lei.mode.bean.response.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Keeps no state, so each method builds a fresh request from its own arguments alone, and at this
 * level no method depends on another's result.
 */
public interface ApiService {

    /**
     * Sends the caller-built body unchanged, so the fence to remove is chosen entirely by fields
     * inside it. Compare deleteCarFence, which names its fence in the query string instead.
     */
    @POST("api/Locator/DeleteFence")
    Call<NullDataResponse> deleteLocatorFence(@Body RequestBody map);

    /**
     * Each argument becomes a query parameter in declaration order. For example, carId "7" and
     * pageIndex 2 give GetAlarmList?carId=7&pageIndex=2 followed by beginTime and endTime. A null
     * String parameter is left out of the URL, but pageIndex is a primitive int and is always
     * sent.
     */
    @GET("api/Car/GetAlarmList")
    Call<AlarmListResponse> getCarAlarmList(@Query("carId") String carId, @Query("pageIndex") int pageIndex, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    /**
     * Like the other car control commands in this interface, it takes one complete RequestBody and
     * yields a NullDataResponse, so the caller reads the outcome from that wrapper and gets no
     * payload class specific to the command.
     */
    @POST("api/Car/Control/autoLock")
    Call<NullDataResponse> autoLockCar(@Body RequestBody map);

    @POST("api/Gatelock/Door/CloseLock")
    Call<NullDataResponse> closeDoorLock(@Body RequestBody map);

    @POST("api/Car/DeleteAlarm")
    Call<NullDataResponse> deleteCarAlarm(@Body RequestBody map);

    @POST("api/Car/ChangeGpsSwitch")
    Call<NullDataResponse> changeCarGpsSwitch(@Body RequestBody map);

    @POST("api/Car/Control/SetAirCondition")
    Call<NullDataResponse> setCarAirCondition(@Body RequestBody map);

    /**
     * Unlike most Gatelock Key posts, which return NullDataResponse, adding an alarm user parses
     * the reply into its own AddDoorKeyAlarmUserResponse. The list side is read back with
     * getDoorKeyAlarmUserList.
     */
    @POST("api/Gatelock/Key/AddAlarmUser")
    Call<AddDoorKeyAlarmUserResponse> addDoorKeyAlarmUser(@Body RequestBody map);

    @POST("api/User/UploadAvatar")
    Call<UploadAvatarResponse> uploadAvatar(@Body MultipartBody requestBody);

    @GET("api/Car/GetGpsData")
    Call<CarStatusResponse> getCarGpsData(@Query("carId") String carId);

    @POST("api/User/ChangeNickname")
    Call<NullDataResponse> changeNickname(@Body RequestBody map);

    /**
     * Car oil circuit control goes through api/Car/Control. The locator variant,
     * setLocatorOilCircuit, uses api/Locator/Command, so the caller must pick the endpoint that
     * matches the device the body refers to.
     */
    @POST("api/Car/Control/OilCircuit")
    Call<NullDataResponse> setCarOilCircuit(@Body RequestBody map);

    /**
     * Takes no arguments, so this POST goes out with an empty body. It differs from
     * getCarLatestOperateLogGroupList only by path, and both parse into MessageListResponse.
     */
    @POST("api/Gatelock/Door/GetLatestOperateLogGroupList")
    Call<MessageListResponse> getDoorLatestOperateLogGroupList();

    @GET("api/User/GetLoginDeviceList")
    Call<LoginDeviceResponse> getLoginDeviceList();

    @POST("api/Wlk/Control/Lock")
    Call<NullDataResponse> lockWlk(@Body RequestBody map);

    @GET("api/Shop/GetServiceItemGroupList")
    Call<ShopGroupListResponse> getShopServiceItemGroupList();

    @POST("api/Car/Control/Wakeup")
    Call<NullDataResponse> wakeupCar(@Body RequestBody map);

    /**
     * Shares the path api/Car/GetInfo and the same carId query with getCarInfo2. Only the declared
     * type differs, so the same reply is converted into CarDetailResponse here and into
     * CarInfo2Response there.
     */
    @GET("api/Car/GetInfo")
    Call<CarDetailResponse> getCarInfo(@Query("carId") String carId);

    @POST("api/Gatelock/Door/Delete")
    Call<NullDataResponse> deleteDoor(@Body RequestBody map);

    /**
     * The batch form sends one body for many doors. changeDoorPushSwitch posts to its own path for
     * a single switch change, and both return NullDataResponse.
     */
    @POST("api/Gatelock/Door/BatchChangePushSwitch")
    Call<NullDataResponse> batchChangeDoorPushSwitch(@Body RequestBody map);

    @POST("api/Car/Control/SetAirConditionCarModel")
    Call<NullDataResponse> setCarAirConditionModel(@Body RequestBody map);

    @POST("api/Gatelock/Door/DeleteAuthorize")
    Call<NullDataResponse> deleteDoorAuthorize(@Body RequestBody map);

    /**
     * Filters by a single date string, while getCarGpsTravelList takes a beginTime and endTime
     * range plus pageIndex. The date string is passed through untouched, so its format must match
     * what the server parses.
     */
    @GET("api/Car/GetTravelList")
    Call<CarTravelListResponse> getCarTravelList(@Query("carId") String carId, @Query("date") String date);

    @GET("api/Car/GetAlarmPushSwitchList")
    Call<AlarmPushSwitchResponse> getCarAlarmPushSwitchList(@Query("carId") String carId);

    @POST("api/Car/Control/LeftAutoDoor")
    Call<NullDataResponse> setCarLeftAutoDoor(@Body RequestBody map);

    /**
     * A null area drops that parameter from the URL entirely, so the request then carries only
     * appId.
     */
    @GET("api/App/GetActivityList")
    Call<ActivityListResponse> getActivityList(@Query("appId") String appId, @Query("area") String area);

    @GET("api/Message/GetGroupList")
    Call<MessageGroupResponse> getMessageGroupList();

    @POST("api/Car/EnableClock")
    Call<NullDataResponse> enableCarClock(@Body RequestBody map);

    @GET("api/Car/GetControlBoxVersions/{carId}")
    Call<ControlBoxVersionResponse> getControlBoxVersions(@Path("carId") String carId);

    @GET("api/Car/GetGpsTrackList")
    Call<TrackListResponse> getCarGpsTrackList(@Query("carId") String carId, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    @POST("api/User/ChangeBirthday")
    Call<NullDataResponse> changeBirthday(@Body RequestBody map);

    @POST("api/Car/Control/IgnitionValue")
    Call<NullDataResponse> setCarIgnitionValue(@Body RequestBody map);

    /**
     * Returns the same BrandResponse class as getSkeyLogoList, so both lists are parsed into one
     * shape.
     */
    @GET("api/Car/GetBrandModelList")
    Call<BrandResponse> getBrandModelList(@Query("brandModelId") String brandModelId);

    /**
     * Returns LoginResponse, the same type as login and weixinBind, so these three sign-in paths
     * can share one handler for the reply.
     */
    @POST("api/Weixin/Login")
    Call<LoginResponse> weixinLogin(@Body RequestBody body);

    @GET("api/Car/getSkeyList")
    Call<SkeyListResponse> getCarSkeyList(@Query("carId") String carId);

    /**
     * Kept separate from startCarDuration, and stopCar is yet another endpoint. Anything that
     * distinguishes these commands is carried in the caller-built bodies, not fixed by this
     * interface.
     */
    @POST("api/Car/Control/Start")
    Call<NullDataResponse> startCar(@Body RequestBody map);

    @POST("api/Car/UpdateClock")
    Call<NullDataResponse> updateCarClock(@Body RequestBody map);

    @POST("api/Car/UpdateAuthorize")
    Call<NullDataResponse> updateCarAuthorize(@Body RequestBody map);

    @POST("api/User/ChangeAddress")
    Call<NullDataResponse> changeAddress(@Body RequestBody map);

    @POST("api/Skey/SetApn")
    Call<NullDataResponse> setSkeyApn(@Body RequestBody map);

    /**
     * One of three captcha senders, alongside sendSmsCaptcha and sendCommonCaptcha. All three take
     * a body and return SendAuthCodeResponse, so callers choose among them by path, not by result
     * type.
     */
    @POST("api/User/SendCaptcha")
    Call<SendAuthCodeResponse> sendUserCaptcha(@Body RequestBody map);

    @POST("api/Gatelock/Message/GetGroupList")
    Call<MessageGroupResponse> getDoorMessageGroupList();

    @POST("api/Car/Add")
    Call<AddCarResponse> addCar(@Body RequestBody map);

    /**
     * Pages through results with pageIndex, unlike getCarTravelList. The page number is an int and
     * always appears in the query, while a null beginTime or endTime is omitted.
     */
    @GET("api/Car/GetGpsTravelList")
    Call<TraveResponse> getCarGpsTravelList(@Query("carId") String carId, @Query("beginTime") String beginTime, @Query("endTime") String endTime, @Query("pageIndex") int pageIndex);

    @POST("api/User/ChangeMobile")
    Call<NullDataResponse> changeMobile(@Body RequestBody map);

    @GET("api/User/GetLocatorList")
    Call<LocatorListResponse> getLocatorList();

    @GET("api/App/GetIntroduceInfo")
    Call<IntroduceResponse> getAppIntroduceInfo(@Query("appId") String appId);

    @POST("api/Car/Control/SetControlBoxDipSwitch")
    Call<NullDataResponse> setControlBoxDipSwitch(@Body RequestBody map);

    @POST("api/Car/Control/StartDuration")
    Call<NullDataResponse> startCarDuration(@Body RequestBody map);

    @GET("api/Activity/GetInviteStateGroupList")
    Call<InviteStateResponse> getInviteStateGroupList(@Query("activityId") String activityId);

    @GET("api/Shop/GetServiceItemList")
    Call<ServiceListResponse> getShopServiceItemList();

    @POST("api/Car/Control/Horn")
    Call<NullDataResponse> hornCar(@Body RequestBody map);

    @GET("api/Device/GetServicePackageList")
    Call<CarPayMentResponse> getDeviceServicePackageList(@Query("deviceId") String deviceId);

    @POST("api/Car/Control/vibrateType")
    Call<NullDataResponse> setCarVibrateType(@Body RequestBody map);

    @GET("api/App/GetAdvertList")
    Call<AdvertListResponse> getAdvertList();

    /**
     * Lists door lock messages by POST with the filters in the body, whereas getCarAlarmList sends
     * its filters as GET query parameters. Both parse into AlarmListResponse.
     */
    @POST("api/Gatelock/Door/GetLockMessageList")
    Call<AlarmListResponse> getDoorLockMessageList(@Body RequestBody map);

    /**
     * A parameterless POST sent with an empty body, so every request to this path is identical
     * from this side.
     */
    @POST("api/Gatelock/GetDoorList")
    Call<DoorListResponse> getDoorList();

    @POST("api/Car/Control/SetLockVoice")
    Call<NullDataResponse> setCarLockVoice(@Body RequestBody map);

    @GET("api/Car/GetGroupAlarmList")
    Call<MessageListResponse> getCarGroupAlarmList();

    @POST("api/Locator/AddFence")
    Call<NullDataResponse> addLocatorFence(@Body RequestBody map);

    @POST("api/Car/ChangeBtMacAddress")
    Call<NullDataResponse> changeCarBtMacAddress(@Body RequestBody map);

    @POST("api/Car/Control/Stop")
    Call<NullDataResponse> stopCar(@Body RequestBody map);

    @POST("api/Car/Control/SetControlBoxCarModel")
    Call<NullDataResponse> setControlBoxCarModel(@Body RequestBody map);

    @POST("api/Car/BindSkey")
    Call<NullDataResponse> bindCarSkey(@Body RequestBody map);

    @POST("api/Car/AddClock")
    Call<NullDataResponse> addCarClock(@Body RequestBody map);

    @POST("api/Gatelock/Door/UnbindLock")
    Call<NullDataResponse> unbindDoorLock(@Body RequestBody map);

    @GET("api/Activity/GetCashExtractList")
    Call<GetCasnResponse> getActivityCashExtractList(@Query("activityId") String activityId);

    @POST("api/Skey/SetPlateNo")
    Call<NullDataResponse> setSkeyPlateNo(@Body RequestBody map);

    @POST("api/Sms/SendCaptcha")
    Call<SendAuthCodeResponse> sendSmsCaptcha(@Body RequestBody map);

    @POST("api/Gatelock/Key/ChangeAlarmSwitch")
    Call<NullDataResponse> changeDoorKeyAlarmSwitch(@Body RequestBody map);

    @POST("api/Gatelock/Door/UpdateAuthorize")
    Call<NullDataResponse> updateDoorAuthorize(@Body RequestBody map);

    @POST("api/Car/Control/SetWashMode")
    Call<NullDataResponse> setCarWashMode(@Body RequestBody map);

    @POST("api/Car/Control/SetUnlockFlashLamp")
    Call<NullDataResponse> setCarUnlockFlashLamp(@Body RequestBody map);

    @POST("api/Car/Control/UpWindow")
    Call<NullDataResponse> upWindowCar(@Body RequestBody map);

    @GET("api/App/GetShareInfo")
    Call<ShareInfoResponse> getAppShareInfo(@Query("appId") String appId);

    @POST("api/Gatelock/Door/DeleteLockMessage")
    Call<NullDataResponse> deleteDoorLockMessage(@Body RequestBody map);

    @POST("api/Car/BatchDisableAlarmPushSwitch")
    Call<NullDataResponse> batchDisableCarAlarmPushSwitch(@Body RequestBody map);

    @POST("api/Gatelock/Door/AddAuthorize")
    Call<NullDataResponse> addDoorAuthorize(@Body RequestBody map);

    /**
     * lng and lat are Strings, so the caller chooses the number formatting. For example, lng "1.5"
     * and lat "2.5" yield GetRecommendList?lng=1.5&lat=2.5, and a null value removes that key.
     */
    @GET("api/Shop/GetRecommendList")
    Call<RecommendListResponse> getShopRecommendList(@Query("lng") String lng, @Query("lat") String lat);

    @POST("api/Car/ChangeUser")
    Call<NullDataResponse> changeCarUser(@Body RequestBody map);

    @POST("api/Car/Control/SetUnlockVoice")
    Call<NullDataResponse> setCarUnlockVoice(@Body RequestBody map);

    @GET("api/Car/GetInfo")
    Call<CarInfo2Response> getCarInfo2(@Query("carId") String carId);

    /**
     * Parses into TrackListResponse, the same class as getCarGpsTrackList, so locator history and
     * car GPS tracks share one response shape over the same time-range query style.
     */
    @GET("api/Locator/GetHistoryDataList")
    Call<TrackListResponse> getLocatorHistoryDataList(@Query("locatorId") String locatorId, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    @POST("api/Car/Control/gpsSwitch")
    Call<NullDataResponse> setCarGpsSwitch(@Body RequestBody map);

    @GET("api/Car/GetIgnitionValueList2")
    Call<CarStartTimeResponse> getCarIgnitionValueList2(@Query("carId") String carId);

    @POST("api/Gatelock/Door/GetOperateLogList")
    Call<LogResponse> getDoorOperateLogList(@Body RequestBody map);

    @POST("api/Gatelock/Door/Add")
    Call<NullDataResponse> addDoor(@Body RequestBody map);

    /**
     * Sends the credentials body exactly as the caller built it. Nothing in this interface stores
     * the LoginResponse, so the caller must keep whatever later calls need from it.
     */
    @POST("api/User/login")
    Call<LoginResponse> login(@Body RequestBody body);

    @POST("api/Gatelock/Door/ChangeUser")
    Call<NullDataResponse> changeDoorUser(@Body RequestBody map);

    @POST("api/User/VerifyLoginDevice")
    Call<NullDataResponse> verifyLoginDevice(@Body RequestBody map);

    @POST("api/Car/Control/SetMuteMode")
    Call<NullDataResponse> setCarMuteMode(@Body RequestBody map);

    @POST("api/Weixin/Bind")
    Call<LoginResponse> weixinBind(@Body RequestBody map);

    @GET("api/Order/CarService/Query")
    Call<OrderResultResponse> queryCarServiceOrder(@Query("orderNo") String orderNo);

    @GET("api/AirCondition/GetCarModels")
    Call<AirCarModeResponse> getAirConditionCarModels();

    @GET("api/User/getCarList")
    Call<CarListResponse> getCarList();

    @POST("api/Gatelock/Key/Delete")
    Call<NullDataResponse> deleteDoorKey(@Body RequestBody map);

    /**
     * A POST with no body argument. The car is named only by the carId query parameter, so
     * deleteCar("9") posts to api/Car/Delete?carId=9 with an empty body.
     */
    @POST("api/Car/Delete")
    Call<NullDataResponse> deleteCar(@Query("carId") String carId);

    @POST("api/Car/Control/Tailbox  ")
    Call<NullDataResponse> openCarTailbox(@Body RequestBody map);

    @GET("api/Skey/GetLogoList")
    Call<BrandResponse> getSkeyLogoList();

    @POST("api/User/ChangeTransfer")
    Call<NullDataResponse> changeTransfer(@Body RequestBody map);

    @GET("api/Car/GetLocatorList")
    Call<LocatorBindResponse> getCarLocatorList(@Query("carId") String carId);

    @POST("api/Car/GetLatestOperateLogGroupList")
    Call<MessageListResponse> getCarLatestOperateLogGroupList();

    @POST("api/Car/ChangeAlarmPushSwitch")
    Call<NullDataResponse> changeCarAlarmPushSwitch(@Body RequestBody map);

    @GET(" api/Car/GetAuthorizeList")
    Call<CarAuthorListResponse> getCarAuthorizeList(@Query("carId") String carId);

    @GET("api/User/GetInfo")
    Call<UserInfoResponse> getUserInfo();

    @POST("api/Gatelock/Key/ChangeNickname")
    Call<NullDataResponse> changeDoorKeyNickname(@Body RequestBody map);

    /**
     * A null state is omitted from the URL while pageIndex, an int, is always present. For
     * example, page 3 with a null state sends only activityId and pageIndex=3.
     */
    @GET("api/Activity/GetInviteList")
    Call<InviteListResponse> getInviteList(@Query("activityId") String activityId, @Query("state") String state, @Query("pageIndex") int pageIndex);

    @GET("api/Shop/GetInfo")
    Call<ShopDetailResponse> getShopInfo(@Query("shopId") String shopId);

    @POST("api/Gatelock/Door/AddLockTempKey")
    Call<NullDataResponse> addDoorLockTempKey(@Body RequestBody map);

    @POST("api/Car/Control/RemoteControlLearnCode")
    Call<NullDataResponse> learnCarRemoteControlCode(@Body RequestBody map);

    @POST("api/User/register")
    Call<NullDataResponse> register(@Body RequestBody map);

    @POST("api/Common/SendCaptcha")
    Call<SendAuthCodeResponse> sendCommonCaptcha(@Body RequestBody map);

    @POST("api/User/DeleteLoginDevice")
    Call<NullDataResponse> deleteLoginDevice(@Body RequestBody map);

    @POST("api/Gatelock/Door/Update")
    Call<NullDataResponse> updateDoor(@Body RequestBody map);

    /**
     * The batch enable and disable calls each post a body to their own path.
     * changeCarAlarmPushSwitch sets one switch at a time and returns the same NullDataResponse.
     */
    @POST("api/Car/BatchEnableAlarmPushSwitch")
    Call<NullDataResponse> batchEnableCarAlarmPushSwitch(@Body RequestBody map);

    /**
     * The car id travels in the path, not the query. carId "5" requests
     * api/Car/GetControlBoxInfo/5, so a null carId cannot be used here.
     */
    @GET("api/Car/GetControlBoxInfo/{carId}")
    Call<ControlBoxInfoResponse> getControlBoxInfo(@Path("carId") String carId);

    @POST("api/Message/Delete")
    Call<NullDataResponse> deleteMessage(@Body RequestBody map);

    @GET("api/Car/GetFenceList")
    Call<TraceInfoResponse> getCarFenceList(@Query("carId") String carId);

    @POST("api/User/ChangeArea")
    Call<NullDataResponse> changeArea(@Body RequestBody map);

    @POST("api/Car/BindBluetooth")
    Call<NullDataResponse> bindCarBluetooth(@Body RequestBody map);

    @POST("api/Car/DisableClock")
    Call<NullDataResponse> disableCarClock(@Body RequestBody map);

    /**
     * pageIndex and serviceItemId are ints and are therefore always sent. For example, page 1 and
     * item 5 give GetList?pageIndex=1&serviceItemId=5 followed by lng and lat, so this signature
     * cannot leave serviceItemId out.
     */
    @GET("api/Shop/GetList")
    Call<ShopListResponse> getShopList(@Query("pageIndex") int pageIndex, @Query("serviceItemId") int serviceItemId, @Query("lng") String lng, @Query("lat") String lat);

    @POST("api/Car/DeleteClock")
    Call<NullDataResponse> deleteCarClock(@Body RequestBody map);

    @POST("api/Activity/ApplyCashExtract")
    Call<NullDataResponse> applyActivityCashExtract(@Body RequestBody map);

    @POST("api/Car/DeleteTravel")
    Call<NullDataResponse> deleteCarTravel(@Body RequestBody map);

    @POST("api/User/VerifyPassword")
    Call<NullDataResponse> verifyPassword(@Body RequestBody map);

    @POST("api/Car/UnbindBluetooth")
    Call<NullDataResponse> unbindCarBluetooth(@Body RequestBody map);

    @GET("api/Gatelock/User/GetShopInfo")
    Call<ShopUrlResponse> getDoorUserShopInfo();

    @POST("api/Car/UnbindSkey")
    Call<NullDataResponse> unbindCarSkey(@Body RequestBody map);

    /**
     * dataType is a primitive int, so a value is always sent; 0 goes out as dataType=0 rather than
     * being omitted.
     */
    @GET("api/Message/GetList")
    Call<MessageListResponse> getMessageList(@Query("dataType") int dataType);

    @GET("api/App/Init")
    Call<InitResponse> init(@Query("appId") String appId);

    @GET("api/Car/GetOptionInfo")
    Call<CarSetResponse> getCarOptionInfo(@Query("carId") String carId);

    /**
     * Keyed by controlBoxId in the path, unlike the other control box reads here, which take a
     * carId path segment.
     */
    @GET("api/ControlBox/GetCarModels/{controlBoxId}")
    Call<CarModelsResponse> getControlBoxCarModels(@Path("controlBoxId") String controlBoxId);

    /**
     * getLockState and getLockData both POST a body and parse into LockStateResponse, so the two
     * replies share one class.
     */
    @POST("api/Gatelock/Lock/GetState")
    Call<LockStateResponse> getLockState(@Body RequestBody map);

    @POST("api/Shop/Apply")
    Call<NullDataResponse> applyShop(@Body RequestBody map);

    @POST("api/Locator/Command/OilCircuit")
    Call<NullDataResponse> setLocatorOilCircuit(@Body RequestBody map);

    @POST("api/User/AddPurchaseInfo")
    Call<NullDataResponse> addPurchaseInfo(@Body RequestBody map);

    @GET("api/App/GetRecommendProductList")
    Call<ShopGroupListResponse> getRecommendProductList();

    @POST("api/Car/AddFence")
    Call<NullDataResponse> addCarFence(@Body RequestBody map);

    @POST("api/Car/UnbindGps")
    Call<NullDataResponse> unbindCarGps(@Body RequestBody map);

    @POST("api/Gatelock/Door/GetLockLatestMessageGroupList")
    Call<MessageListResponse> getDoorLockLatestMessageGroupList();

    @POST("api/Gatelock/Lock/GetData")
    Call<LockStateResponse> getLockData(@Body RequestBody map);

    @POST("api/Car/AddAuthorize")
    Call<NullDataResponse> addCarAuthorize(@Body RequestBody map);

    @GET("api/Car/GetClockList")
    Call<CarClockListResponse> getCarClockList(@Query("carId") String carId);

    @POST("api/Skey/SetLogo")
    Call<NullDataResponse> setSkeyLogo(@Body RequestBody map);

    @GET("api/Car/GetTodayMileage")
    Call<MileageResponse> getCarTodayMileage(@Query("carId") String carId);

    @POST("api/Car/Control/SetLockFlashLamp")
    Call<NullDataResponse> setCarLockFlashLamp(@Body RequestBody map);

    @POST("api/Gatelock/Door/ClearLockMessage")
    Call<NullDataResponse> clearDoorLockMessage(@Body RequestBody map);

    /**
     * Wlk lock and unlock post their bodies under api/Wlk/Control, a separate route from the
     * api/Car/Control lock commands.
     */
    @POST("api/Wlk/Control/Unlock")
    Call<NullDataResponse> unlockWlk(@Body RequestBody map);

    @POST("api/Car/Control/Lock ")
    Call<NullDataResponse> lockCar(@Body RequestBody map);

    /**
     * Unlike addDoorLockTempKey, which returns NullDataResponse, this offline variant parses its
     * reply into TempPasswordResponse, making it the one temp-key call with a dedicated result
     * class.
     */
    @POST("api/Gatelock/Door/AddLockOfflineTempKey")
    Call<TempPasswordResponse> addDoorLockOfflineTempKey(@Body RequestBody map);

    @GET("api/App/GetLaunchImageList")
    Call<GuideImgRespoonse> getLaunchImageList(@Query("appId") String appId);

    @POST("api/User/ResetPassword")
    Call<NullDataResponse> resetPassword(@Body RequestBody map);

    @POST("api/Car/bindGps")
    Call<NullDataResponse> bindCarGps(@Body RequestBody map);

    /**
     * clientType is a primitive int and is always included alongside appId. For example,
     * clientType 1 appends clientType=1 to the query.
     */
    @GET("api/App/GetUpgradeVersion")
    Call<UpgradeResponse> getUpgradeVersion(@Query("appId") String appId, @Query("clientType") int clientType);

    @POST("api/Car/GetOperateLogList")
    Call<LogResponse> getCarOperateLogList(@Body RequestBody map);

    @POST("api/User/InitPush")
    Call<NullDataResponse> initPush(@Body RequestBody map);

    @GET("api/Car/GetPeccancyList")
    Call<PeccancyResponse> getCarPeccancyList(@Query("carId") String carId);

    @POST("api/Car/UnbindLocator")
    Call<NullDataResponse> unbindCarLocator(@Body RequestBody map);

    @POST("api/User/ChangePassword")
    Call<NullDataResponse> changePassword(@Body RequestBody map);

    @POST("api/Device/ServiceOrder/Add")
    Call<CarServiceResponse> addDeviceServiceOrder(@Body RequestBody map);

    /**
     * The authorization to remove is named only by the id query parameter on an otherwise empty
     * POST. deleteDoorAuthorize instead puts its target inside a body.
     */
    @POST("api/Car/DeleteAuthorize")
    Call<NullDataResponse> deleteCarAuthorize(@Query("id") String id);

    /**
     * The token string is placed verbatim into the Authorization header of this one request, so
     * any scheme prefix must already be part of it. A null value leaves the header out.
     */
    @POST("api/User/Logout")
    Call<NullDataResponse> logout(@Header("Authorization") String accessToken);

    @POST("api/Car/FastAdd")
    Call<NullDataResponse> fastAddCar(@Body RequestBody map);

    @POST("api/Car/Control/Unlock   ")
    Call<NullDataResponse> unlockCar(@Body RequestBody map);

    @GET("api/Car/GetControlBoxDipSwitches/{carId}")
    Call<ControlBoxDipResponse> getControlBoxDipSwitches(@Path("carId") String carId);

    @POST("api/Car/Control/SetCollisionSensitivity")
    Call<NullDataResponse> setCarCollisionSensitivity(@Body RequestBody map);

    @POST("api/Car/Control/SetOpenDoorFlashLamp")
    Call<NullDataResponse> setCarOpenDoorFlashLamp(@Body RequestBody map);

    @POST("api/User/ChangeGender")
    Call<NullDataResponse> changeGender(@Body RequestBody map);

    /**
     * Takes no arguments and returns only NullDataResponse, whereas weixinBind returns a
     * LoginResponse.
     */
    @POST("api/Weixin/Unbind")
    Call<NullDataResponse> weixinUnbind();

    /**
     * User operate logs are read by GET with query parameters. The car and door operate logs POST
     * a body, yet all three parse into LogResponse.
     */
    @GET("api/User/GetOperateLogList")
    Call<LogResponse> getUserOperateLogList(@Query("beginTime") String beginTime, @Query("endTime") String endTime, @Query("pageIndex") int pageIndex);

    @POST("api/User/Quit")
    Call<NullDataResponse> quit(@Body RequestBody map);

    /**
     * getUserCarAuthorizeList, getCarAuthorizeList and getDoorAuthorizeList all parse into
     * CarAuthorListResponse, though only the door variant posts a body.
     */
    @GET("api/User/GetCarAuthorizeList")
    Call<CarAuthorListResponse> getUserCarAuthorizeList();

    @POST("api/Gatelock/Lock/GetKeyList")
    Call<DoorKeyListResponse> getLockKeyList(@Body RequestBody map);

    @POST("api/Car/Control/SetPhoneControl")
    Call<NullDataResponse> setCarPhoneControl(@Body RequestBody map);

    @POST("api/Gatelock/Door/GetAuthorizeList")
    Call<CarAuthorListResponse> getDoorAuthorizeList(@Body RequestBody map);

    @POST("api/Car/AuthorizeBackend")
    Call<NullDataResponse> authorizeBackend(@Body RequestBody map);

    @POST("api/Car/Control/DownWindow")
    Call<NullDataResponse> downWindowCar(@Body RequestBody map);

    @GET("api/Car/GetTravelStatistics")
    Call<CarStatisticsResponse> getCarTravelStatistics(@Query("carId") String carId, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    @POST("api/User/AddFeedback")
    Call<NullDataResponse> addFeedback(@Body RequestBody map);

    @POST("api/Car/ChangeMaintainMode")
    Call<NullDataResponse> changeCarMaintainMode(@Body RequestBody map);

    @POST("api/Gatelock/Door/GetPushItemList")
    Call<DoorPushSwitchResponse> getDoorPushItemList(@Body RequestBody map);

    @POST("api/Car/BindLocator")
    Call<NullDataResponse> bindCarLocator(@Body RequestBody map);

    @POST("api/User/ChangeAvatar")
    Call<NullDataResponse> changeAvatar(@Body RequestBody map);

    @POST("api/Car/Control/SetControlBoxVersion")
    Call<NullDataResponse> setControlBoxVersion(@Body RequestBody map);

    @GET("api/User/GetCarCallList")
    Call<CarCallListResponse> getCarCallList();

    @POST("api/Gatelock/Door/OpenLock")
    Call<NullDataResponse> openDoorLock(@Body RequestBody map);

    @POST("api/Car/Control/SetVibrationSensitivity")
    Call<NullDataResponse> setCarVibrationSensitivity(@Body RequestBody map);

    /**
     * The shop image goes up as a caller-built multipart body, like uploadAvatar, but the reply
     * parses into UploadImageResponse.
     */
    @POST("api/Shop/UploadImage")
    Call<UploadImageResponse> uploadShopImage(@Body MultipartBody requestBody);

    @POST("api/User/VerifyMobile")
    Call<NullDataResponse> verifyMobile(@Body RequestBody map);

    @POST("api/Gatelock/Door/ChangePushSwitch")
    Call<NullDataResponse> changeDoorPushSwitch(@Body RequestBody map);

    @POST("api/Car/ClearAlarm")
    Call<NullDataResponse> clearCarAlarm(@Body RequestBody map);

    /**
     * The fence is named by the fenceId query on an empty POST, while deleteLocatorFence posts a
     * body instead.
     */
    @POST("api/Car/DeleteFence")
    Call<NullDataResponse> deleteCarFence(@Query("fenceId") String fenceId);

    @POST("api/Gatelock/Door/BindLock")
    Call<NullDataResponse> bindDoorLock(@Body RequestBody map);

    /**
     * The activity is chosen by the activityId query parameter, the same key used by the invite
     * and cash extract reads.
     */
    @GET("api/Activity/GetTotalIncome")
    Call<TotalIncomeResponse> getActivityTotalIncome(@Query("activityId") String activityId);

    @POST("api/Gatelock/Key/GetAlarmUserList")
    Call<DoorKeyAlarmUserListResponse> getDoorKeyAlarmUserList(@Body RequestBody map);

    @GET("api/Locator/GetFenceList")
    Call<TraceInfoResponse> getLocatorFenceList(@Query("locatorId") String locatorId);

    @POST("api/Car/Control/RightAutoDoor")
    Call<NullDataResponse> setCarRightAutoDoor(@Body RequestBody map);

    /**
     * Sends the whole edit as one body, so which car fields change is decided entirely by the
     * caller-built contents.
     */
    @POST("api/Car/update")
    Call<NullDataResponse> updateCar(@Body RequestBody map);

}
