/*
 * Abstract base screen for remote car control, where concrete subclasses supply all drawing
 * through abstract show* hooks. A button press first goes through checkControlState, which picks a
 * path: simulation, network (TCP commands or HTTP API calls) or Bluetooth. The click handler then
 * sends the command, plays sounds and voice prompts, and queues bursts of uiHandler messages that
 * make subclasses redraw their buttons. Car status comes from HTTP polling every 2 s while the
 * page is shown, from TCP pushes, from Bluetooth data or from the simulator. All of these funnel
 * into applyCarStatus, onBleStateChange or applySimulateStatus, which share the engineOn,
 * tailboxOpen and nowInfo fields with the click handlers. initData must run before nearly
 * everything else, because it creates uiHandler; EventBus delivers current-car changes and the
 * switch into simulation mode.
 */
package com.dev.lei.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.app.MainActivity;
import com.dev.lei.tcp.ConnectionListener;
import com.dev.lei.tcp.CarStateListener;
import com.dev.lei.mode.bean.Action51;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.MileageModel;
import com.dev.lei.mode.bean.SimulateMode;
import com.dev.lei.mode.bean.TcpCarState;
import com.dev.lei.mode.bean.listener.OnBleListener;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.operate.SoundPlayer;
import com.dev.lei.operate.CarTcpClient;
import com.dev.lei.operate.BlePopup;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.operate.CarSimulator;
import com.dev.lei.operate.OperateDialogs;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TTS;
import com.dev.lei.utils.CarBleState;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.CityPickerDialogs;
import com.dev.lei.view.ui.CarManagerActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.LocationActivity;
import com.dev.lei.view.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * Location-gated actions are requested through CarFragmentPermissions, which also gets the results
 * in onRequestPermissionsResult; performWithLocation runs once the permission is granted and
 * onLocationPermissionDenied handles a permanent refusal.
 */
@RuntimePermissions
public abstract class BaseCarFragment extends BaseFragment implements CarStateListener {
    /**
     * Time of the last TCP login in refreshCarStatus; a login is skipped when less than 600 ms
     * have passed since this stamp.
     */
    private long lastLocateTime;
    /**
     * Created in initBle, which initOnStart runs about 200 ms after initData; it stays null until
     * then, and performAction(BLEPop) shows it.
     */
    private BlePopup bleController;

    /**
     * Latest status entry from applyCarStatus. It is set to null by handleNetStateChange when the
     * network drops and Bluetooth is not connected, and isCarOnline treats null as offline.
     */
    CarNowInfoBean nowInfo;
    /**
     * Written by onNetAvailableChange from whatever thread reports the change; showBleControlHint
     * appends a network-error hint to its message when this is false.
     */
    protected boolean netAvailable = true;
    /**
     * Decides whether the engine button sends the start or the stop command. Only incoming status
     * changes it (applyCarStatus, Bluetooth data, simulation), never the act of sending.
     */
    boolean engineOn = false;
    /**
     * Chooses the open or close wording in the tailbox confirmation and its voice prompt; it is
     * kept in step with every status source.
     */
    protected boolean tailboxOpen = false;
    private CarTcpClient tcpManager;
    protected View pagerView;
    protected ViewPager viewPager;
    protected ImageView iconView;
    /**
     * Time the add-car hint was last shown by fetchCarList. It starts at 0, so the first empty
     * result always shows the hint.
     */
    private long lastAlertTime;
    /**
     * Today's mileage fetched in TCP mode by refreshMileage. applyCarStatus writes it over the
     * first status entry's mileage, and an empty string makes the screen show the no-data text.
     */
    private String todayMileage = "";
    /**
     * Set by stopStatusUpdate and cleared by scheduleStatusUpdate and onPageShow; while it is
     * true, any run of statusUpdateTask returns before querying.
     */
    private boolean statusPaused = false;
    /**
     * 5 × 60 × 1000 = 300000 ms, the minimum gap between two add-car hints.
     */
    private int carListRetryInterval = 5 * 60 * 1000;

    /**
     * 获取当前车辆信息
     */
    CarInfoBean carInfo;
    /**
     * Local command identifiers used to pick voice prompts, toasts and success or error handling;
     * they are not what is sent to the car, which gets the command strings in the click listeners
     * or dedicated client calls.
     */
    public static final int CMD_LOCK = 0x0001;
    public static final int CMD_UNLOCK = 0x0002;
    public static final int CMD_TAILBOX = 0x0003;
    public static final int CMD_FIND_CAR = 0x0004;
    public static final int CMD_START_ENGINE = 0x0005;
    public static final int CMD_SET_START_TIME = 0x0006;
    public static final int CMD_STOP_ENGINE = 0x0007;
    /**
     * Passed to onControlError when a status poll fails, so the model-19 network toast, which
     * checks only the control commands, is not shown for it.
     */
    public static final int CMD_RETRY_CODE = 9999;
    /**
     * Message pairs for uiHandler. The NOW variants call refreshControlState with now = true; the
     * CONTROL variants pass remote = true.
     */
    public static final int MSG_REFRESH_NOW = 8;
    public static final int MSG_REFRESH_DELAYED = 9;
    public static final int MSG_CONTROL_REFRESH_NOW = 10;
    public static final int MSG_CONTROL_REFRESH_DELAYED = 11;
    public static final int MSG_SET_CONNECTED = 12;
    public static final int MSG_SET_DISCONNECTED = 13;
    /**
     * Return values of checkControlState, where -1 means no control is possible. CONTROL_READY is
     * returned only while simulating. showCommandToast also compares its first argument with these
     * values: network paths pass 0 and Bluetooth paths pass 1.
     */
    public static final int CONTROL_READY = 0;
    public static final int CONTROL_NET = 1;
    public static final int CONTROL_BLE = 2;
    /**
     * Main-looper handler created in initData. Nearly all deferred work and every refresh burst
     * goes through it, so callers rely on initData having run first.
     */
    Handler uiHandler;
    private NetStateReceiver netStateReceiver;
    /**
     * Kept so that showRenewDialog returns instead of stacking a second renewal dialog while one
     * is still showing.
     */
    private ConfirmDialog renewDialog;
    /**
     * Created by setSimulating(true). The click paths call it only when checkControlState returned
     * CONTROL_READY, which happens only while simulating is true.
     */
    private CarSimulator simulateHelper;
    /**
     * Set by onBleStateChange. While it is true, Bluetooth takes priority: HTTP polling is neither
     * scheduled nor run, and a network loss keeps nowInfo.
     */
    boolean bleConnected;
    protected boolean simulating;

    /**
     * Turns the logFlow trace output on or off.
     */
    private boolean logEnabled = true;
    /**
     * Registered in registerNetworkCallback and unregistered in onDestroy. The system may call it
     * off the main thread, which is why onNetAvailableChange only stores the flag and posts the
     * rest to uiHandler.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            onNetAvailableChange(true);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            onNetAvailableChange(false);
        }
    };

    private Runnable loadCarListTask = this::fetchCarListTask;


    /**
     * Legacy connectivity broadcast handler; it maps the result of NetworkUtils.isConnected onto
     * the same onNetAvailableChange path the network callback uses.
     */
    public class NetStateReceiver extends BroadcastReceiver {
        public final static String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isConnected()) {
                    onNetAvailableChange(true);
                } else {
                    onNetAvailableChange(false);
                }
                LogUtils.e("网络状态:" + NetworkUtils.isConnected());
            }
        }
    }

    /**
     * Engine toggle. The command and the voice prompt both follow engineOn as it stands before the
     * press. For model 19 on HTTP, success is not taken from the API reply: the pending task
     * dialog opened by showCommandToast is closed by the next matching status in applyCarStatus.
     * Other models show a loading view and finish in onControlSuccess.
     */
    View.OnClickListener engineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String engineOnCmd = "240108000000000000000024";
            final String engineOffCmd = "240208000000000000000024";
            // Example: with engineOn true the stop string is chosen and CMD_STOP_ENGINE drives the
            // prompts below; with engineOn false the start string is chosen.
            String cmd = engineOn ? engineOffCmd : engineOnCmd;
            // A return of -1 matches none of the branches, so the press ends after whatever hint
            // dialog checkControlState showed.
            int cmdType = checkControlState(cmd);
            if (cmdType == CONTROL_READY) {//设置模拟引擎状态
                simulateHelper.toggleEngine();
                if (engineOn) {
                    playControlVoice(CMD_STOP_ENGINE);
                } else {
                    resetControlView();
                    SoundPlayer.getInstance().playStart();
                }
            } else if (cmdType == CONTROL_NET) {//TCP控制
                // In TCP mode the dedicated client commands replace the HTTP calls, and the early
                // return keeps the HTTP request from also being sent.
                if (AppDataManager.getInstance().isUseTcp()) {
                    if (engineOn) {
                        CarTcpClient.getInstance().sendCommand12();
                    } else {
                        CarTcpClient.getInstance().sendCommand11();
                        SoundPlayer.getInstance().playStart();
                        resetControlView();
                    }
                    return;
                }
                if (engineOn) {
                    // For model 19, showCommandToast(0, …) opens a task dialog keyed "enginefalse"
                    // instead of the loading view; the matching status reported through
                    // checkTaskResult ends it.
                    if (isCar19()) {//19款不跳转，自动恢复
                        showCommandToast(0, CMD_STOP_ENGINE);
                    } else {
                        toggleLoading(true);
                    }
                    ApiClient.getInstance().stopCar(carInfo.getCarId(), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String currentTime) {
                            // Model 19 ignores API success here because completion comes from the
                            // status check; errors still go to onControlError for every model.
                            if (!isCar19()) {//接口调用成功就透传成功状态
                                onControlSuccess(CMD_STOP_ENGINE);
                            }
                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            onControlError(code, msg, CMD_STOP_ENGINE);
                        }
                    });
                } else {
                    // The control view is reset before a start request on each path, unlike a stop
                    // request.
                    resetControlView();
                    if (isCar19()) {
                        showCommandToast(0, CMD_START_ENGINE);
                    } else {
                        toggleLoading(true);
                    }
                    ApiClient.getInstance().startCar(carInfo.getCarId(), new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object data, String currentTime) {
                            if (!isCar19()) {//接口调用成功就透传成功状态
                                onControlSuccess(CMD_START_ENGINE);
                            }
                        }

                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            onControlError(code, msg, CMD_START_ENGINE);

                        }
                    });

                    SoundPlayer.getInstance().playStart();
                }
            } else if (cmdType == CONTROL_BLE) {//蓝牙
                // The Bluetooth command is sent with the raw string. The prompt and toast choose
                // start or stop from engineOn, which is still the pre-press value because only
                // later status data changes it.
                CarBleManager.getInstance().sendCmd(cmd, true);
                playControlVoice(engineOn ? CMD_STOP_ENGINE : CMD_START_ENGINE);
                if (!engineOn) {
                    resetControlView();
                    SoundPlayer.getInstance().playStart();
                }
                // A first argument of 1 is not CONTROL_READY, so only the model-24 toast can
                // appear and no task dialog is opened.
                showCommandToast(1, engineOn ? CMD_STOP_ENGINE : CMD_START_ENGINE);
            }
        }
    };
    View.OnClickListener engineTimeClickListener = this::onEngineTimeClick;
    /**
     * Lock press. Each path plays the lock sound and queues a two-message button refresh before
     * sending; only the Bluetooth path adds a voice prompt and a toast.
     */
    View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String cmdType = "240408000000000000000024";
            int f = checkControlState(cmdType);
            if (f == CONTROL_READY) {
                //设置模拟锁车状态
                SoundPlayer.getInstance().playLock();
                scheduleLockRefresh();
                simulateHelper.setLock(true);
            } else if (f == CONTROL_BLE) {
                SoundPlayer.getInstance().playLock();
                scheduleLockRefresh();
                CarBleManager.getInstance().sendCmd(cmdType, true);
                playControlVoice(CMD_LOCK);
                showCommandToast(1, CMD_LOCK);
            } else if (f == CONTROL_NET) {
                SoundPlayer.getInstance().playLock();
                scheduleLockRefresh();
                if (AppDataManager.getInstance().isUseTcp()) {
                    // startControl(true) is the TCP lock request; the unlock listener calls it
                    // with false.
                    CarTcpClient.getInstance().startControl(true);
                    return;
                }
                // Same model-19 split as the engine button: a task dialog keyed "locktrue" for
                // model 19, a loading view for the other models.
                if (isCar19()) {//19款不跳转，自动恢复
                    showCommandToast(0, CMD_LOCK);
                } else {
                    toggleLoading(true);
                }
                ApiClient.getInstance().lockCar(carInfo.getCarId(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String currentTime) {
                        if (!isCar19()) {//接口调用成功就透传成功状态
                            onControlSuccess(CMD_LOCK);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        onControlError(code, msg, CMD_LOCK);
                    }
                });
            }
        }
    };
    View.OnClickListener locateClickListener = this::onLocateClick;
    /**
     * Unlock press; it mirrors the lock listener but queues the longer four-message refresh from
     * scheduleLockMessages.
     */
    View.OnClickListener unlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String unlockCmd = "240308000000000000000024";
            int type = checkControlState(unlockCmd);
            if (type == CONTROL_READY) {//设置模拟开锁状态
                SoundPlayer.getInstance().playUnlock();
                // The refresh burst is queued before the command is sent, so the buttons start
                // redrawing about 10 ms after the tap, whatever the outcome.
                scheduleLockMessages();
                simulateHelper.setLock(false);
            } else if (type == CONTROL_BLE) {
                SoundPlayer.getInstance().playUnlock();
                scheduleLockMessages();
                CarBleManager.getInstance().sendCmd(unlockCmd, true);
                playControlVoice(CMD_UNLOCK);
                showCommandToast(1, CMD_UNLOCK);
            } else if (type == CONTROL_NET) {
                SoundPlayer.getInstance().playUnlock();
                scheduleLockMessages();
                if (AppDataManager.getInstance().isUseTcp()) {
                    CarTcpClient.getInstance().startControl(false);
                    return;
                }
                if (isCar19()) {//19款不跳转，自动恢复
                    showCommandToast(0, CMD_UNLOCK);
                } else {
                    toggleLoading(true);
                }
                ApiClient.getInstance().unlockCar(carInfo.getCarId(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String currentTime) {
                        if (!isCar19()) {//接口调用成功就透传成功状态
                            onControlSuccess(CMD_UNLOCK);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        onControlError(code, msg, CMD_UNLOCK);

                    }
                });
            }
        }
    };

    /**
     * Tailbox press, which asks for confirmation first. The control path is computed before the
     * dialog opens and is not checked again on confirm, even if the connection state changed in
     * the meantime.
     */
    View.OnClickListener tailBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String cmdCode = "240508000000000000000024";
            int cmd = checkControlState(cmdCode);
            // Without a usable control path no dialog is shown.
            if (cmd == -1) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_tailbox)
                    .setMessage(tailboxOpen ? R.string.hint_close_tail_box : R.string.hint_open_tail_box)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // The refresh burst is queued on confirm for every path, before the
                        // command goes out.
                        scheduleLockRefresh();
                        if (cmd == CONTROL_READY) {//设置模拟车辆尾箱状态
                            simulateHelper.toggleTailbox();
                        } else if (cmd == CONTROL_BLE) {
                            CarBleManager.getInstance().sendCmd(cmdCode, true);
                            playControlVoice(CMD_TAILBOX);
                            showCommandToast(1, CMD_TAILBOX);
                        } else if (cmd == CONTROL_NET) {
                            if (AppDataManager.getInstance().isUseTcp()) {
                                CarTcpClient.getInstance().sendCommand13();
                                return;
                            }
                            // Unlike lock, unlock and engine, this path has no model-19 branch and
                            // always shows the loading view.
                            toggleLoading(true);
                            ApiClient.getInstance().openCarTailbox(carInfo.getCarId(), new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object data, String currentTime) {
                                    onControlSuccess(CMD_TAILBOX);
                                }

                                @Override
                                public void onError(int code, String msg, Throwable e) {
                                    onControlError(code, msg, CMD_TAILBOX);
                                }
                            });
                        }
                    }).show();
        }
    };

    /**
     * Find-car press. It queues the eight-message remote refresh burst and plays the ring sound on
     * every path.
     */
    View.OnClickListener findCarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String cmd = "240608000000000000000024";
            int type = checkControlState(cmd);
            if (type == CONTROL_READY) {
                // The simulation path only plays the effects; the simulator is not called.
                scheduleEngineMessages();
                SoundPlayer.getInstance().playRing();
            } else if (type == CONTROL_BLE) {
                CarBleManager.getInstance().sendCmd(cmd, true);
                playControlVoice(CMD_FIND_CAR);
                scheduleEngineMessages();
                SoundPlayer.getInstance().playRing();
                showCommandToast(1, CMD_FIND_CAR);
            } else if (type == CONTROL_NET) {
                scheduleEngineMessages();
                SoundPlayer.getInstance().playRing();
                if (AppDataManager.getInstance().isUseTcp()) {
                    CarTcpClient.getInstance().sendCommand10();
                    return;
                }
                toggleLoading(true);
                ApiClient.getInstance().hornCar(carInfo.getCarId(), new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String currentTime) {
                        onControlSuccess(CMD_FIND_CAR);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        onControlError(code, msg, CMD_FIND_CAR);
                    }
                });
            }
        }
    };

    View.OnClickListener carManagerClickListener = view -> CarManagerActivity.start("fromMainpage");

    View.OnClickListener bleClickListener = this::onBleClick;

    /**
     * 需要定时更新的线程
     */
    protected Runnable statusUpdateTask = new Runnable() {
        @Override
        public void run() {
            // The checks return in order: page hidden, simulating, Bluetooth connected or user
            // logged out, paused. An early return does not reschedule, so polling stays stopped
            // until scheduleStatusUpdate is called again.
            if (!pageShown) return;
            if (simulating) {//模拟状态下不进行网络更新
                return;
            }
            if (bleConnected || !AppDataManager.getInstance().getUser().isLogin()) {//蓝牙连接，不进行网络更新
                return;
            }
            if (statusPaused) return;
            LogUtils.e("showNetStatus_3：" + System.currentTimeMillis());
            // The loop keeps going because both outcomes reschedule: success reaches
            // applyCarStatus and then scheduleStatusUpdate 200 ms later, and an error reaches
            // onControlError, which calls it directly.
            if (carInfo != null) {
                ApiClient.getInstance().getCarNowInfos(carInfo.getCarId(), false, new ResultCallback<List<CarNowInfoBean>>() {
                    @Override
                    public void onSuccess(List<CarNowInfoBean> data, String currentTime) {
                        updateNowInfo(data);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        onControlError(code, msg, CMD_RETRY_CODE);
                    }
                });
            } else {
                // With no current car the default view is shown and nothing is rescheduled, which
                // ends the loop.
                showDefaultView();
                logFlow("showDefaultView.....2");
            }
        }
    };

    /**
     * Confirm handler of the Bluetooth hint. carInfo is read without a null check, so the hint
     * must only appear while a car is set. With a bound Bluetooth device it goes through the
     * location-permission step, which ends in performAction(BLECmd, cmd) and a handshake carrying
     * the pending command.
     */
    private void onBleConfirm(String cmd, DialogInterface dialogInterface, int button) {
        if (carInfo.getBluetooth() == null) {
            OperateDialogs.getInstance().showUnbindBleDialog(getActivity());
            return;
        }
        CarFragmentPermissions.performWithLocation(this, Action51.BLECmd, cmd, null);

    }

    /**
     * Four refresh messages that alternate now and delayed, at 10, 400, 800 and 1200 ms; each one
     * becomes refreshControlState(now, false).
     */
    private void scheduleLockMessages() {
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_NOW, 10L);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAYED, 400L);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_NOW, 800L);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAYED, 1200L);
    }

    /**
     * Spoken confirmation after a command is sent. Model 16 gets none, and find-car has no prompt.
     */
    private void playControlVoice(int cmd) {
        if (CarType.isCar16()) return;
        if (cmd == CMD_STOP_ENGINE) {
            TTS.getInstance().speak(300, getString(R.string.send_stop_engine));
        } else if (cmd == CMD_START_ENGINE) {
            TTS.getInstance().speak(301, getString(R.string.send_start_engine));
        } else if (cmd == CMD_LOCK) {
            TTS.getInstance().speak(302, getString(R.string.send_lock_engine));
        } else if (cmd == CMD_UNLOCK) {
            TTS.getInstance().speak(303, getString(R.string.send_unlock_engine));
        } else if (cmd == CMD_TAILBOX) {
            // The tailbox prompt follows the pre-press state: when tailboxOpen is true the close
            // text is spoken with id 304, otherwise the open text with id 305.
            TTS.getInstance().speak(tailboxOpen ? 304 : 305, getString(tailboxOpen ? R.string.send_close_tail_box : R.string.send_tail_box));
        }
    }

    /**
     * 获取车辆当前状态
     *
     * @param list 当前没有分页功能，直接取第0项
     */
    private void applyCarStatus(List<CarNowInfoBean> list) {
        logFlow("showNetStatus_4：" + System.currentTimeMillis());
        // In TCP mode the first entry's mileage is replaced by todayMileage before any checks; if
        // refreshMileage has not finished yet, the previous value or an empty string is used.
        if (AppDataManager.getInstance().isUseTcp() && list != null && list.size() > 0) {
            list.get(0).setMileage(todayMileage);
        }
        // A missing or empty list, a detached fragment or no current car resets the view and does
        // not restart polling.
        if (!isAdded() || list == null || list.isEmpty() || carInfo == null) {
            // No status reaches the screen in this case, and polling ends here until something
            // calls scheduleStatusUpdate.
            showDefaultView();
            logFlow("showDefaultView.....1");
            return;
        }
        logFlow("showNetStatus_5:" + System.currentTimeMillis());
        // Only index 0 is used, because the list carries one car.
        nowInfo = list.get(0);
        if (nowInfo == null) return;
        // For model 19 an online status builds a key such as "locktrueenginefalse" (locked, engine
        // off) and passes it to checkTaskResult; showCommandToast registers pending keys of the
        // same form, such as "locktrue".
        if (isCarOnline() && isCar19()) {
            String cmd = "lock" + nowInfo.isIsLock() + "engine" + nowInfo.isIsEngine();
            OperateDialogs.getInstance().checkTaskResult(cmd);
        }
        // offConnectMode becomes true when the car is offline with active service, or has
        // Bluetooth but no GPS. Model 19 leaves the flag untouched in that case. Example:
        // Bluetooth bound, no GPS on a non-19 model gives true; online with GPS gives false.
        if ((!isCarOnline() && !isServiceExpired()) || (hasBluetooth() && !hasGps())) {
            if (!CarType.isCar19()) {
                CarBleManager.getInstance().offConnectMode = true;
            }
        } else {
            CarBleManager.getInstance().offConnectMode = false;
        }
        /*车辆状态数据更新*/
        if (!StringUtils.isEmpty(nowInfo.getAirConditionStatus())) {
            // The air status is forwarded only when the field is non-empty, so a blank report
            // keeps whatever the subclass last showed.
            onAirStatus(new AirStatusEvent(nowInfo.getAirConditionStatus()));
        }
        // The speed is replaced with "0" whenever the engine is reported off.
        showEngineSpeed(nowInfo.isIsEngine(), nowInfo.isIsLock(), nowInfo.isIsEngine() ? nowInfo.getSpeed() : "0");
        // Units are appended only to real values; for example a temperature of "21" becomes "21℃",
        // and an empty field shows the no-data text.
        showTemperature(StringUtils.isEmpty(nowInfo.getAmbientT()) ? getString(R.string.no_data) : nowInfo.getAmbientT() + "℃");
        showVoltage(StringUtils.isEmpty(nowInfo.getVoltage()) ? getString(R.string.no_data) : nowInfo.getVoltage() + "V");
        showMileage(StringUtils.isEmpty(nowInfo.getMileage()) ? getString(R.string.no_data) : nowInfo.getMileage() + "Km");
        // The detail view gets the bare numbers with "0" defaults: today's mileage, then the
        // total, then the CAN mileage, in that parameter order.
        showMileageDetail(StringUtils.isEmpty(nowInfo.getMileage()) ? "0" : nowInfo.getMileage(),
                StringUtils.isEmpty(nowInfo.getTotalMileage()) ? "0" : nowInfo.getTotalMileage(),
                !StringUtils.isEmpty(nowInfo.getCanMileage()) ? nowInfo.getCanMileage() : "0");
        showTailbox(nowInfo.isIsTailbox());
        // engineOn and tailboxOpen are rewritten here so that the next button press picks the
        // command that matches the car.
        tailboxOpen = nowInfo.isIsTailbox();//更新是因为按钮逻辑要用
        showLockState(nowInfo.isIsLock());
        engineOn = nowInfo.isIsEngine();
        showDoorStatus(nowInfo.isIsLeftFrontDoor(), nowInfo.isIsLeftRearDoor(), nowInfo.isIsRightFrontDoor(), nowInfo.isIsRightRearDoor());
        showFrontLamp(nowInfo.isIsFrontLamp());
        showLocateState(nowInfo.isIsLocate(), nowInfo.isIsOnline(), nowInfo.getSignal());
        logFlow("showNetStatus_6:" + System.currentTimeMillis());
        // Queues the next poll 2 s later; on the HTTP path this is what keeps the polling loop
        // alive.
        scheduleStatusUpdate();
    }

    /**
     * 启动更新任务
     */
    private void scheduleStatusUpdate() {
        // A hidden page returns before statusPaused is cleared. statusPaused is cleared before the
        // Bluetooth and TCP checks, so those modes unpause without posting. Removing the callback
        // before posting keeps at most one run pending: three calls within 2 s leave a single run
        // 2 s after the last call.
        if (!pageShown) return;
        logFlow("showNetStatus_00");
        statusPaused = false;
        if (bleConnected || AppDataManager.getInstance().isUseTcp()) {//优先级
            return;
        }
        try {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(statusUpdateTask);
                uiHandler.postDelayed(statusUpdateTask, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面隐藏时停止更新车辆状态
     */
    private void stopStatusUpdate() {
        // If the fragment is detached, the pending run is left alone.
        if (!isAdded()) return;
        logFlow("stopUpdateCarStatus");
        uiHandler.removeCallbacks(statusUpdateTask);
        // The flag also stops runs already queued elsewhere and direct calls to
        // statusUpdateTask.run().
        statusPaused = true;
    }

    /**
     * Works only when the current car has GPS; otherwise the tap does nothing.
     */
    private void onLocateClick(View view) {
        CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
        if (currentCar == null || currentCar.getGps() == null) {
            return;
        }
        // CONTROL_READY asks wakeupCar to follow up with a refresh burst and one more wake-up.
        wakeupCar(CONTROL_READY, currentCar.getCarId());
    }

    /**
     * 车辆唤醒
     */
    private void wakeupCar(int controlState, String carId) {
        // Uses the variant of the API call without caching; errors are dropped silently.
        ApiClient.getInstance().wakeupCarNoCache(carId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object car, String currentTime) {
                // The follow-up runs only for the first call. The second wake-up passes 1, so the
                // chain stops there: a tap at 0 s leads, on success, to a refresh burst at about 1
                // s and one more wake at about 4 s.
                if (controlState != CONTROL_READY) return;
                uiHandler.postDelayed(() -> scheduleEngine(), 1000L);
                //间隔4秒再次唤醒
                uiHandler.postDelayed(() -> wakeupAgain(carId), 4000L);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }

            private void scheduleEngine() {
                scheduleEngineMessages();
            }

            private void wakeupAgain(String carId) {
                wakeupCar(1, carId);
            }
        });
    }

    /**
     * Eight refresh messages that alternate now and delayed, every 400 ms from 10 to 2800 ms, each
     * with remote = true.
     */
    private void scheduleEngineMessages() {
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_NOW, 10L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_DELAYED, 400L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_NOW, 800L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_DELAYED, 1200L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_NOW, 1600L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_DELAYED, 2000L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_NOW, 2400L);
        uiHandler.sendEmptyMessageDelayed(MSG_CONTROL_REFRESH_DELAYED, 2800L);
    }

    /**
     * The short burst: an immediate refresh at 10 ms and a delayed one at 400 ms.
     */
    private void scheduleLockRefresh() {
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_NOW, 10L);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_DELAYED, 400L);
    }


    /**
     * 在线
     */
    private boolean isCarOnline() {
        // A null nowInfo counts as offline, so after handleNetStateChange clears it, network
        // control is refused until fresh status arrives.
        return nowInfo != null && nowInfo.isIsOnline();
    }

    /**
     * 设置锁车状态
     */
    protected abstract void setLockState(boolean locked);

    /**
     * 发起控制前检查可用的控制方式
     *
     * @return 0: 模拟，1: 网络，2: 蓝牙，-1: 不可控制
     */
    protected int checkControlState(String bleCmd) {
        // The checks run in priority order, and each -1 outcome has already shown the matching
        // dialog. Summary: a connected Bluetooth link always wins; otherwise the network is used
        // only with GPS, service not expired and the car online.
        logFlow("checkControlEnable");
        // Simulation takes precedence over the bound hardware and over network state.
        if (simulating) return CONTROL_READY;//无论什么状态都模拟控制
        if (isCarEmpty()) {
            showAddCarHint();
            return -1;
        }
        // No device of either kind is bound, so the only option offered is binding a GPS device.
        if (!hasBluetooth() && !hasGps()) {
            OperateDialogs.getInstance().showBindGpsDialog(getActivity());
            return -1;
        }
        // GPS only, with the car offline; the Bluetooth hint is offered even though no Bluetooth
        // device is bound, and its confirm shows the unbind dialog.
        if (!hasBluetooth() && hasGps() && !isCarOnline()) {
            showBleControlHint(bleCmd);
            return -1;
        }
        // GPS only and online, but the service has expired; the renewal dialog appears instead of
        // control.
        if (!hasBluetooth() && hasGps() && isCarOnline() && isServiceExpired()) {
            checkServiceExpired();
            return -1;
        }
        if (!hasBluetooth() && hasGps() && isCarOnline() && !isServiceExpired()) {
            return CONTROL_NET;
        }
        // A connected Bluetooth link is used even when the GPS service has expired or the car is
        // offline.
        if (hasBluetooth() && isBleBusy()) {
            return CONTROL_BLE;
        }
        // Bluetooth is bound but not connected, with no GPS; the hint offers to connect and send
        // the command over Bluetooth.
        if (hasBluetooth() && !isBleBusy() && !hasGps()) {
            showBleControlHint(bleCmd);
            return -1;
        }
        if (hasBluetooth() && !isBleBusy() && hasGps() && isServiceExpired()) {
            checkServiceExpired();
            return -1;
        }
        // Example: Bluetooth bound but not connected, GPS present, service active, car online
        // gives CONTROL_NET.
        if (hasBluetooth() && !isBleBusy() && hasGps() && !isServiceExpired() && isCarOnline()) {
            return CONTROL_NET;
        }
        // This last case also returns -1; the command only goes out if the user accepts the
        // Bluetooth hint.
        if (hasBluetooth() && !isBleBusy() && hasGps() && !isServiceExpired() && !isCarOnline()) {
            showBleControlHint(bleCmd);
        }
        // Reached after the final hint, and when none of the cases match.
        return -1;
    }

    /**
     * 服务点到期
     */
    private boolean isServiceExpired() {
        // A null carInfo, or an expiry string that does not parse after ":00" is appended, counts
        // as not expired.
        if (carInfo != null) {
            Date dateEnd = TimeUtils.string2Date(carInfo.getServiceExpireTime() + ":00");
            if (dateEnd != null) {
                long pastDue = dateEnd.getTime() - System.currentTimeMillis();
                long hasUp = pastDue;
                // True only when the expiry moment is already past; any negative remainder also
                // satisfies the 30-day bound.
                if (hasUp < 30 * 24 * 60 * 60 * 1000L && hasUp < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新车辆的活动状态
     *
     * @param nowInfoList 车辆信息列表
     */
    public void updateNowInfo(List<CarNowInfoBean> nowInfoList) {
        // The 200 ms post moves HTTP and TCP results onto the main thread before they touch views;
        // uiHandler must already exist.
        uiHandler.postDelayed(() -> applyCarStatus(nowInfoList), 200L);
    }

    /**
     * 显示锁车状态:影响界面颜色
     *
     * @param isLock true: 已锁车
     */
    protected abstract void showLockState(boolean isLock);

    /**
     * 网络状态改变
     */
    public void onNetStateChanged(boolean netEnabled) {
    }

    /**
     * Creates the handler first, because the deferred steps and the status callbacks all post
     * through it. It then shows the default view, runs initOnStart after 200 ms, runs the service
     * check after 800 ms, and starts a network probe.
     */
    @SuppressLint({"HandlerLeak", "InvalidWakeLockTag"})
    @Override
    protected void initData() {
        // Maps each pair of refresh messages onto refreshControlState; the connected and
        // disconnected messages go to setDelayedStatus.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_NOW:
                    case MSG_REFRESH_DELAYED:
                        refreshControlState(msg.what == MSG_REFRESH_NOW, false);
                        break;
                    case MSG_CONTROL_REFRESH_NOW:
                    case MSG_CONTROL_REFRESH_DELAYED:
                        refreshControlState(msg.what == MSG_CONTROL_REFRESH_NOW, true);
                        break;
                    case MSG_SET_CONNECTED:
                        setDelayedStatus(true);
                        break;
                    case MSG_SET_DISCONNECTED:
                        setDelayedStatus(false);
                        break;
                    default:
                        break;
                }
            }
        };
        showDefaultView();
        logFlow("showDefaultView.....4");
        // Sound, voice, Bluetooth, TCP and network-callback setup are deferred by 200 ms, so
        // bleController and tcpManager stay null for that time.
        uiHandler.postDelayed(() -> initOnStart(), 200L);
        uiHandler.postDelayed(() -> checkCurrentCarService(), 800L);
        // The availability check runs off the main thread; checkNetworkAsync posts its result back
        // through uiHandler.
        new Thread(() -> checkNetworkAsync()).start();
    }

    /**
     * Hook for the connected and disconnected handler messages; it does nothing here.
     */
    void setDelayedStatus(boolean delayed) {

    }

    /**
     * 车辆离线提示
     */
    protected void showOfflineDialog() {
        // Only a cancel button is offered; checkRemoteControl shows this dialog when the car is
        // offline.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.hint_offline_desc);
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
    }

    /**
     * 刷新按钮状态
     *
     * @param now    是否立即显示状态 true: 立即显示
     * @param remote true: 远程控制
     */
    protected abstract void refreshControlState(boolean now, boolean remote);


    /**
     * 显示默认界面
     */
    protected abstract void showDefaultView();

    void onStatusRefresh(boolean isNow) {

    }

    /**
     * 显示当前车辆车牌号
     *
     * @param plateNo 车牌号
     */
    protected abstract void showPlateNo(String plateNo);

    /**
     * 显示车辆品牌
     */
    protected abstract void showBrandLogo(String imgUrl);

    /**
     * 显示引擎状态
     */
    protected abstract void showEngineSpeed(boolean engineOn, boolean isLocked, String gear);

    /**
     * 显示温度
     */
    protected abstract void showTemperature(String temperature);

    /**
     * 显示蓄电池电压
     *
     * @param battery 当前电压
     */
    protected abstract void showVoltage(String battery);

    /**
     * 显示当前里程
     */
    protected abstract void showMileage(String mileage);

    /**
     * Optional hook that does nothing by default. From applyCarStatus the arguments arrive as
     * today's mileage, total mileage and CAN mileage; from simulation they are all "0".
     */
    protected void showMileageDetail(String item, String mileage, String oil) {
    }

    /**
     * 显示尾箱状态
     *
     * @param tailboxOpen 尾箱打开状态:true: 已经打开
     */
    protected abstract void showTailbox(boolean tailboxOpen);

    /**
     * 显示车门状态
     */
    protected abstract void showDoorStatus(boolean leftFront, boolean leftBack, boolean rightFront, boolean rightBack);

    /**
     * 设置车灯状态
     */
    protected abstract void showFrontLamp(boolean open);

    /**
     * 显示定位状态
     *
     * @param locateLive true: 已经定位
     */
    protected abstract void showLocateState(boolean locateLive, boolean onLive, String signal);


    /**
     * 显示启动车辆时间
     */
    protected abstract void showEngineStartTime(String startTime);

    /**
     * Called before each engine-start request and by the simulated start.
     */
    abstract void resetControlView();

    abstract void setSimulateEnabled(boolean enabled);

    /**
     * The order matters: initBle creates bleController, TCP connects only when enabled, and the
     * network callback is registered last so that its first report finds the handler and TCP set
     * up.
     */
    private void initOnStart() {
        SoundPlayer.getInstance();
        TTS.getInstance().init();
        initBle();
        // Shows the stored start duration, with 10 as the default when nothing is saved.
        showEngineStartTime("" + SPUtils.getInstance().getInt("key_engine_start_time", 10));
        if (AppDataManager.getInstance().isUseTcp()) {
            initTcp();
        }
        registerNetworkCallback();
    }

    /**
     * Runs 800 ms after initData; alertServiceExpire returns false without a dialog while the page
     * is not shown or the user is not logged in.
     */
    private void checkCurrentCarService() {
        alertServiceExpire(AppDataManager.getInstance().getCurrentCar());
    }

    private void onNetAvailableDelayed(boolean netEnabled) {
        onNetStateChanged(netEnabled);
    }

    private void onBlePopConfirm(View view, DialogInterface dialogInterface, int button) {
        CarFragmentPermissions.performWithLocation(this, Action51.BLEPop, null, view);
    }

    //在子线程检查网络，再切回主线程
    private void checkNetworkAsync() {
        // Runs on the worker thread started in initData. The result reaches onNetStateChanged on
        // the main thread 200 ms later, without updating netAvailable.
        boolean netEnabled = NetworkUtils.isAvailable();
        uiHandler.postDelayed(() -> onNetAvailableDelayed(netEnabled), 200L);
    }

    private void fetchCarListTask() {
        fetchCarList();
    }

    /**
     * Reloads the car list; success and failure both go on to refreshMileage, which in TCP mode
     * also reconnects or re-logs in.
     */
    private void fetchCarList() {
        // Asks the data manager to reload its car list, passing true.
        AppDataManager.getInstance().loadCars(true, new ResultCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> data, String currentTime) {
                refreshMileage();
                //避免5分钟重复提醒
                if ((data == null || (data.size() == 0 && !CarType.isCar19()))
                        && System.currentTimeMillis() - lastAlertTime >= carListRetryInterval) {
                    // Example: hint shown at 0 min; an empty list at 2 min shows nothing; another
                    // at 5 min shows it again and restarts the window. A null list always
                    // qualifies, while an empty one qualifies only when the model is not 19.
                    lastAlertTime = System.currentTimeMillis();
                    showAddCarHint();
                }
                LogUtils.e("getCarList success");
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                refreshMileage();
            }
        });
    }

    /**
     * 没有车辆时提示
     */
    private void showAddCarHint() {
        // Never shown while simulating, so the demo mode works without a car.
        if (simulating) return;
        OperateDialogs.getInstance().showActivationDialog(getActivity());
    }

    /**
     * 网络状态改变
     *
     * @param netEnabled 网路已打开
     */
    private void handleNetStateChange(boolean netEnabled) {
        // Runs on the main thread. It restarts polling when the network returns, and when the
        // network is lost without Bluetooth it drops nowInfo so that the checks treat the car as
        // offline.
        LogUtils.e("onNetStateChange:" + netEnabled);
        if (netEnabled) {
            scheduleStatusUpdate();
        }
        if (!netEnabled && !bleConnected) {
            nowInfo = null;
        }
        onNetStateChanged(netEnabled);
    }

    /**
     * The dialog's callback passes the picked value to onEngineTimeResult, which ignores it;
     * syncEngineStartTime reads the stored value again instead.
     */
    private void onEngineTimeClick(View view) {
        CityPickerDialogs.getInstance().showEngineStartTimeDialog(getActivity(), s -> onEngineTimeResult(s));
    }

    private void onEngineTimeResult(String seconds) {
        syncEngineStartTime();
    }

    /**
     * 下发启动车辆时间
     */
    protected void syncEngineStartTime() {
        // Returns without updating the display or sending when Bluetooth is connected.
        if (CarBleManager.getInstance().isConnected()) {
            return;
        }
        // Read from preferences with a default of 10.
        int seconds = SPUtils.getInstance().getInt("key_engine_start_time", 10);
        showEngineStartTime("" + seconds);
        CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
        if (currentCar != null && currentCar.getGps() != null) {
            if (AppDataManager.getInstance().isUseTcp()) {
                // The TCP command takes a step index, seconds / 5 − 1 in integer arithmetic: 10
                // gives 1, 30 gives 5, 12 gives 1.
                CarTcpClient.getInstance().sendCommand2(seconds / 5 - 1);
            } else {
                // HTTP sends the raw seconds as a string; only failures are reported, as a toast
                // with the server message.
                ApiClient.getInstance().startCarDuration(currentCar.getCarId(), "" + seconds, false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String currentTime) {
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        ToastUtils.showLong(msg);
                    }
                });
            }
        }
    }

    /**
     * 服务点续费
     */
    private void checkServiceExpired() {
        // Always shows the dialog when expired; the boolean result is dropped.
        checkServiceExpiredAndAlert(true);
    }

    /**
     * 服务是否已到期
     *
     * @param rePass true: 已到期时显示续费提示
     */
    public boolean checkServiceExpiredAndAlert(boolean rePass) {
        // Requires a GPS-bound car. It returns true, and shows the dialog when rePass is set, only
        // once the expiry is past and the remainder is below ApiConfig.getCacheDuration().
        if (carInfo != null && carInfo.getGps() != null) {
            Date dateEnd = TimeUtils.string2Date(carInfo.getServiceExpireTime() + ":00");
            if (dateEnd != null) {
                long pastDue = dateEnd.getTime() - System.currentTimeMillis();
                if (pastDue < ApiConfig.getCacheDuration()) {
                    // Partial days round up: an expiry 36 hours ago gives 1.5, which becomes 2
                    // days.
                    int days = (int) Math.ceil(Math.abs(pastDue) / 1000.0 / 60.0 / 60.0 / 24.0);//不足一天计为一天
                    if (pastDue < 0L) {
                        if (rePass) {
                            showRenewDialog(getString(R.string.hint_service_past_due, "" + days), carInfo.getCarId());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void alertCarService() {
        // Called 500 ms after a car change so that the new carInfo is already set.
        alertServiceExpire(carInfo);
    }

    /**
     * 显示续费提示框
     *
     * @param currentCar 当前车辆
     * @return true: 显示提示
     */
    private boolean alertServiceExpire(CarInfoBean currentCar) {
        //当用户登录，并且当前用户拥有车辆，才统计到期时间
        if (currentCar == null || !isAdded() || !AppDataManager.getInstance().getUser().isLogin() || currentCar.getGps() == null || !pageShown) {
            // Nothing is shown for a missing car, a detached fragment, a logged-out user, a car
            // without GPS or a hidden page.
            return false;
        }
        // Unlike checkServiceExpiredAndAlert, this one also warns before expiry: it warns whenever
        // the remaining time is below ApiConfig.getCacheDuration(), and an empty or unparsable
        // date returns false.
        String serviceExpireTime = currentCar.getServiceExpireTime();
        if (StringUtils.isEmpty(serviceExpireTime)) return false;
        Date dateEnd = TimeUtils.string2Date(serviceExpireTime + ":00");
        if (dateEnd == null) return false;
        long pastDue = dateEnd.getTime() - System.currentTimeMillis();
        long hasUp = pastDue;
        if (hasUp < ApiConfig.getCacheDuration()) {
            int days = (int) Math.ceil(Math.abs(hasUp) / 1000.0 / 60.0 / 60.0 / 24.0);//不足一天计为一天
            // A positive remainder picks the will-expire text, for example 2.2 days left becomes 3
            // days; otherwise the already-expired text with the elapsed days.
            showRenewDialog(pastDue > 0 ? getString(R.string.hint_service_will_past_due, "" + days)
                    : getString(R.string.hint_service_past_due, "" + days), currentCar.getCarId());
            return true;
        }
        return false;
    }

    /**
     * 模拟状态刷新
     */
    private void applySimulateStatus(boolean lock, boolean tailBox, boolean engineOn, String temperature, String mileage, String battery, String speed) {
        // Applies a simulator update: engineOn and tailboxOpen are updated like real status so
        // that the buttons keep toggling.
        this.engineOn = engineOn;
        showLockState(lock);
        showTailbox(tailBox);
        this.tailboxOpen = tailBox;
        showEngineSpeed(engineOn, lock, speed);
        showTemperature(temperature + "℃");
        showVoltage(battery + "V");
        showMileage(mileage + "Km");
        showMileageDetail("0", "0", "0");
        // Simulated doors all show open exactly when the car is unlocked.
        showDoorStatus(!lock, !lock, !lock, !lock);
    }

    public void onBleClick(View view) {
        // Rapid repeat taps are dropped before any dialog can open.
        if (ClickControl.isFastClick()) return;
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        // While connected, a tap offers disconnection instead. offConnectPaused is set before
        // disconnectAll, and onCurrentCarChange clears it again.
        if (CarBleManager.getInstance().isConnected()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.hint_break_ble)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        CarBleManager.getInstance().offConnectPaused = true;
                        CarBleManager.getInstance().disconnectAll();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
            return;
        }
        // Reads the bound Bluetooth device from AppDataManager rather than from carInfo. The popup
        // opens only after the permission dialog, the location check in performWithLocation and
        // the connecting check in performAction.
        if (AppDataManager.getInstance().getBluetooth() != null) {//无论有没有绑定gps，都可以使用ble连接
            OperateDialogs.getInstance().requestPermissionWithDialog(getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.hint_permission_ble), (dialog, which) -> onBlePopConfirm(view, dialog, which));
            return;
        }
        // Without a Bluetooth device the dialog shown depends on what is missing: no car, GPS
        // bound without Bluetooth, or neither.
        CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
        if (currentCar == null) {
            OperateDialogs.getInstance().showActivationDialog(activity);
        } else if (currentCar.getGps() != null) {
            OperateDialogs.getInstance().showUnbindBleDialog(activity);
        } else {
            OperateDialogs.getInstance().showUnbindGpsDialog(activity);
        }
    }

    /**
     * 控制方法显示提示
     *
     * @param cmd 命令
     */
    protected void showBleControlHint(String cmd) {
        // The network-error text is appended only when netAvailable is false, as an extra hint
        // that Bluetooth is the remaining path.
        String warning = netAvailable ? "" : getString(R.string.hint_net_err);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(getString(R.string.hint_control_for_ble) + warning);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> onBleConfirm(cmd, dialog, which))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).create().show();
    }

    private void showBleError(String err) {
        // Model 19 always shows a fixed message instead of the reported cause; the dialog cannot
        // be cancelled, only confirmed.
        String alert = CarType.isCar19() ? "蓝牙连接异常，请将手机靠近车辆后重试！" : err;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(alert);
        builder.setPositiveButton(R.string.confirm, (dialogInterface1, i1) -> dialogInterface1.dismiss()).setCancelable(false).create().show();
    }

    @Override
    public void onCarStateChanged(TcpCarState state) {
        // Wraps one TCP state into a one-element list, so it takes the same 200 ms main-thread
        // path as an HTTP poll.
        List<CarNowInfoBean> list = new ArrayList<>();
        CarNowInfoBean infoBean = state.convertInfoBean();
        // Offline states are forced to engine off, locked and tailbox closed before display,
        // whatever the TCP state held.
        if (!infoBean.isIsOnline()) {
            infoBean.setIsEngine(false);
            infoBean.setIsLock(true);
            infoBean.setIsTailbox(false);
        }
        list.add(infoBean);
        updateNowInfo(list);
    }

    /**
     * 命令下发提示
     */
    private void showCommandToast(int autoManual, int cmd) {
        // tip is the toast text and add the model-19 task key; tailbox and find-car have no key
        // and never open a task dialog.
        String tip = "";
        String add = "";
        switch (cmd) {
            case CMD_LOCK:
                tip = "关锁命令已下发";
                add = "locktrue";
                break;
            case CMD_UNLOCK:
                tip = "开锁命令已下发";
                add = "lockfalse";
                break;
            case CMD_STOP_ENGINE:
                tip = "熄火命令已下发";
                add = "enginefalse";
                break;
            case CMD_TAILBOX:
                tip = "尾箱命令已下发";
                break;
            case CMD_FIND_CAR:
                tip = "寻车命令已下发";
                break;
            case CMD_START_ENGINE:
                tip = "启动命令已下发";
                add = "enginetrue";
                break;
            default:
                break;
        }
        // The toast appears only on model 24.
        if (CarType.isCar24() && !StringUtils.isEmpty(tip)) {
            ToastUtils.showLong(tip);
        }
        // The task dialog needs a first argument of 0 (the network paths and onControlSuccess),
        // model 19 and a non-empty key. Within this branch the argument is 0, so showTaskLoading
        // always receives false as its second value.
        if (autoManual == CONTROL_READY && isCar19() && !StringUtils.isEmpty(add)) {
            if (cmd == CMD_LOCK || cmd == CMD_UNLOCK || cmd == CMD_START_ENGINE || cmd == CMD_STOP_ENGINE) {
                OperateDialogs.getInstance().showTaskLoading("执行中...", autoManual == CONTROL_NET, add);
            }
        }
    }

    /**
     * Does anything only in TCP mode. The mileage request is asynchronous, so the session and
     * connection steps below run before todayMileage is updated.
     */
    private void refreshMileage() {
        if (AppDataManager.getInstance().isUseTcp()) {
            if (carInfo != null) {
                ApiClient.getInstance().getMileage(carInfo.getCarId(), new ResultCallback<List<MileageModel>>() {
                    @Override
                    public void onSuccess(List<MileageModel> list, String msg) {
                        // An empty or null list clears todayMileage, which applyCarStatus then
                        // shows as no data.
                        todayMileage = (list == null || list.isEmpty()) ? "" : list.get(0).getTodayMileage();
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        todayMileage = "";
                    }
                });
            } else {
                todayMileage = "";
            }
            // When the session flag is set, the cached TCP car state is cleared and the flag
            // reset, then the car is subscribed again through refreshCarStatus; otherwise a
            // disconnected client is reconnected.
            if (AppDataManager.getInstance().getSessionFlag()) {
                CarTcpClient.getInstance().setCarState(null);
                AppDataManager.getInstance().setSessionFlag(false);
                showDefaultView();
                logFlow("showDefaultView.....6");
                refreshCarStatus();
            } else if (!CarTcpClient.getInstance().isConnected()) {
                connectTcp();
            }
        }
    }

    private void logFlow(String msg) {
        if (logEnabled) {
            LogUtils.e(" 车控流程：" + msg);
        }
    }

    /**
     * Means connected, not connecting; checkControlState returns CONTROL_BLE only for a live link.
     */
    private boolean isBleBusy() {
        return CarBleManager.getInstance().isConnected();
    }

    private void unregisterNetworkCallback() {
        Activity activity = getActivity();
        if (activity == null) return;
        // ConnectivityManager throws when the callback was never registered, for example when the
        // fragment is destroyed within 200 ms of initData; the catch absorbs that.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 距上次唤醒超过20秒时唤醒车辆
     */
    private void wakeupCarIfStale(String carId) {
        // Per-car timestamp of the last successful wake-up. Example: woken at T, page shown at
        // T+15 s, skip; shown at T+25 s, wake again.
        long wakeupTime = AppDataManager.getInstance().getLongPref(carId);
        if (System.currentTimeMillis() - wakeupTime <= (20) * 1000) {
            return;
        }
        ApiClient.getInstance().wakeupCar(carId, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o, String currentTime) {
                // The stamp is saved only on success, so a failed wake-up is retried on the next
                // page show.
                AppDataManager.getInstance().saveCurrentTime(carId);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                LogUtils.e("wakeup：" + msg + " code:" + code);
            }
        });
    }

    private boolean isCar19() {
        return CarType.isCar19();
    }

    private void dismissBleDialog() {
        OperateDialogs.getInstance().dismissLoading();
    }

    private void connectTcp() {
        // Depends on initTcp having set tcpManager.
        tcpManager.connect(ApiConfig.host, ApiConfig.port);
    }

    private void initTcp() {
        // Installs the connection callback and registers this fragment for onCarStateChanged
        // before the first connect, so no early events are missed.
        tcpManager = CarTcpClient.getInstance();
        tcpManager.setCallback(new ConnectionListener() {
            @Override
            public void onDisconnected() {
                logError("TCP:onDisConnected");
                // Each disconnect schedules one retry after 5 s. A retry that fails disconnects
                // again, giving a steady 5 s retry cycle until the activity finishes.
                uiHandler.postDelayed(() -> reconnect(), 5000);
            }

            @Override
            public void onConnecting() {
                logError("TCP:onConnecting");
            }

            @Override
            public void onConnected() {
                logError("TCP:onConnected");
                // Each successful connect runs refreshCarStatus, which sends the login for the
                // current car.
                refreshCarStatus();
            }

            private void reconnect() {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) return;
                connectTcp();
            }
        });
        tcpManager.addListener(this);
        connectTcp();
    }

    private void initBle() {
        // Enables the Bluetooth manager here; onDestroy disables it again.
        CarBleManager.getInstance().setEnabled(true);
        bleController = new BlePopup();
        bleController.setListener(new OnBleListener() {
            @Override
            public void onConnectStart(boolean fromUser) {
                // The loading view appears only for connections the user started, which
                // performAction marks with setFromUser(true).
                if (fromUser) OperateDialogs.getInstance().showLoading("", true);
            }

            @Override
            public void onConnectFailed(int code, String cause, boolean fromUser) {
                // Callbacks can arrive before initData or from other threads; all UI work is
                // posted to uiHandler.
                if (uiHandler == null) return;
                // All UI work is posted to the handler and runs there in order: dismiss dialogs,
                // mark disconnected, then show the error.
                uiHandler.post(() -> {
                    OperateDialogs.getInstance().dismissTaskLoading();
                    onBleStateChange(false, null);
                    logError("BLE:onError:" + code + "--" + cause);
                    dismissBleDialog();
                    // Error dialogs appear only for user-started attempts and only for codes 1, 2,
                    // 3 and 6; other codes are just logged.
                    if (fromUser && (code == 1 || code == 2 || code == 3 || code == 6)) {
                        showBleError(cause);
                    }
                    // Clearing fromUser keeps later automatic reconnects from showing loading
                    // views or error dialogs.
                    CarBleManager.getInstance().setFromUser(false);
                });
            }

            @Override
            public void onConnectSuccess(boolean fromUser) {
                // A null data argument to onBleStateChange marks the link up without changing the
                // shown status.
                if (uiHandler == null) return;
                //保证在主线程更新UI
                uiHandler.post(() -> {
                    onBleStateChange(true, null);
                    dismissBleDialog();
                    CarBleManager.getInstance().setFromUser(false);
                });

            }

            @Override
            public void onDataReceive(String msg, CarBleState data) {
                if (uiHandler == null) return;
                //保证在主线程更新UI
                uiHandler.post(() -> {
                    // Data that arrives after the fragment is detached is dropped.
                    if (!isAdded()) return;
                    onBleStateChange(true, data);
                });

            }
        });
    }

    public void onBleStateChange(boolean connected, CarBleState data) {
        // The flag is set before scheduleStatusUpdate: connecting stops HTTP polling, and
        // disconnecting restarts it when the page is shown and TCP is off.
        if (!isAdded()) return;
        bleConnected = connected;
        scheduleStatusUpdate();
        onBleConnectChange(connected);
        if (data != null) {
            engineOn = data.isEngine;
            logError(data.toString());
            showLockState(data.isLock);
            showFrontLamp(data.isFrontLamp);
            showEngineSpeed(data.isEngine, data.isLock, "0");
            showTailbox(data.isTailbox);
            tailboxOpen = data.isTailbox;
            showDoorStatus(data.isLeftFrontDoor, data.isLeftRearDoor, data.isRightFrontDoor, data.isRightRearDoor);
        }
        if (isCar19()) {
            // Model 19 passes an empty string when there is no data, otherwise a key such as
            // "locktrueenginetrue", matching the form used by applyCarStatus.
            String result = data == null ? "" : "lock" + data.isLock + "engine" + data.isEngine;
            OperateDialogs.getInstance().checkTaskResult(result);
        }
    }

    /**
     * 显示蓝牙连接提示
     */
    abstract void onBleConnectChange(boolean bleConnected);


    protected void showRenewDialog(String message, String carId) {
        // While a renewal dialog is showing, later calls are ignored, so the 500 ms and 800 ms
        // checks cannot stack two dialogs.
        if (renewDialog != null && renewDialog.isShowing()) return;
        // Built on the top activity rather than this fragment's activity, and not cancellable, so
        // one of the two buttons must be pressed.
        renewDialog = new ConfirmDialog(ActivityUtils.getTopActivity(), R.string.title_notify, R.string.cancel, R.string.renew)
                .setMessage(message).setListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        //续费
                        CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
                        if (currentCar != null && currentCar.getGps() != null) {
                            // Renewal opens for the current car at the time of the press, which
                            // need not be the car named in carId.
                            CarRenewActivity.start2(currentCar.getGps().getGpsId(), currentCar.getCarId());
                        }
                        dialog.dismiss();
                        // Both buttons save the dismissal time under the same preference key.
                        SPUtils.getInstance().put("key_alert_service_past_due", System.currentTimeMillis());
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        dialog.dismiss();
                        SPUtils.getInstance().put("key_alert_service_past_due", System.currentTimeMillis());
                    }
                });
        renewDialog.setCancelable(false);
        renewDialog.show();
    }

    /**
     * 远程控制前检查
     *
     * @return 1: 可以控制，-1: 不可控制
     */
    public int checkRemoteControl() {
        // The checks run in a fixed order (car, GPS, service, online), and each failure shows its
        // own dialog. Unlike checkControlState, Bluetooth is never considered.
        if (isCarEmpty()) {
            showAddCarHint();
            return -1;
        }
        if (!hasGps()) {
            OperateDialogs.getInstance().showUnbindGpsDialog(getActivity());
            return -1;
        }
        if (isServiceExpired()) {
            checkServiceExpired();
            return -1;
        }
        if (!isCarOnline()) {
            showOfflineDialog();
            return -1;
        }
        return 1;
    }

    public void onControlError(int code, String msg, int cmd) {
        // Model 19 shows the network toast only for code -10001 on a control command; polling
        // errors with CMD_RETRY_CODE close any task dialog and reset the view without it.
        if (CarType.isCar19()) {
            if (code == -10001 && (cmd == CMD_LOCK || cmd == CMD_UNLOCK || cmd == CMD_START_ENGINE || cmd == CMD_STOP_ENGINE || cmd == CMD_TAILBOX)) {
                ToastUtils.showLong("手机网络异常，请稍后重试！");
            }
            OperateDialogs.getInstance().dismissTaskLoading();
            logFlow("showDefaultView.....5");
            showDefaultView();
        }
        hideLoading();
        scheduleStatusUpdate();
        // The condition reads as (GPS and Bluetooth and not expired) or (Bluetooth without GPS).
        // Example: both bound with expired service gives false; Bluetooth alone gives true except
        // on model 19, where a true result leaves the flag unchanged.
        if (hasGps() && hasBluetooth() && !isServiceExpired() || hasBluetooth() && !hasGps()) {
            if (!CarType.isCar19()) {
                CarBleManager.getInstance().offConnectMode = true;
            }
        } else {
            CarBleManager.getInstance().offConnectMode = false;
        }
    }

    protected void onNetAvailableChange(boolean netEnabled) {
        // The field is written at once on the calling thread; the rest waits for the main thread.
        netAvailable = netEnabled;
        uiHandler.post(() -> handleNetStateChange(netEnabled));
    }

    public void performAction(Action51 action, String cmd, View view) {
        // GPS opens the location screen directly. Both Bluetooth actions are ignored while a
        // connection attempt is in progress.
        switch (action) {
            case GPS:
                LocationActivity.launch();
                break;
            case BLECmd:
                if (CarBleManager.getInstance().isConnecting()) {
                    return;
                }
                // Marks the attempt as user-started, so failures show dialogs, before the
                // handshake that carries the pending command.
                CarBleManager.getInstance().setFromUser(true);
                CarBleManager.getInstance().shakeHands(cmd);
                break;
            case BLEPop:
                if (CarBleManager.getInstance().isConnecting()) {
                    return;
                }
                // bleController exists only after initBle, so this needs initOnStart to have run.
                bleController.show(view);
                break;
            default:
                break;
        }
    }

    public void onControlSuccess(int cmd) {
        // The first argument 0 means model 19 would get a task dialog for a lock, unlock or engine
        // command here, but its click handlers never call this method for those commands.
        hideLoading();
        showCommandToast(0, cmd);
        // Only the start-time command refreshes the displayed duration from preferences.
        if (cmd == CMD_SET_START_TIME) {
            showEngineStartTime("" + SPUtils.getInstance().getInt("key_engine_start_time", 10));
        }
        playControlVoice(cmd);
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void performWithLocation(Action51 action, String cmd, View view) {
        // Reached only with the location permission granted. If the GPS provider is off, the user
        // is sent to the location settings and the action is dropped rather than queued.
        if (!((LocationManager) Utils.getApp().getSystemService("location")).isProviderEnabled("gps")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtils.getTopActivity());
            builder.setTitle(R.string.alert);
            builder.setMessage(R.string.hint_open_gps_ble);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton(R.string.open_gps,
                    (dialog, which) -> ActivityUtils.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS")));
            builder.setCancelable(false);
            builder.show();
        } else {
            // The requested action runs only when the GPS provider is on.
            performAction(action, cmd, view);
        }
    }

    protected boolean hasBluetooth() {
        return carInfo != null && carInfo.getBluetooth() != null;
    }

    public void setIconView(ImageView view) {
        iconView = view;
    }

    protected boolean hasGps() {
        return carInfo != null && carInfo.getGps() != null;
    }

    protected void setSimulating(boolean simulating) {
        // The subclass is told the new mode before the simulator is created or stopped.
        this.simulating = simulating;
        setSimulateEnabled(simulating);
        if (simulating) {
            (this.simulateHelper = new CarSimulator()).setListener((lock, tailBox, engine, temperature, mileage, battery, speed) ->
                    applySimulateStatus(lock, tailBox, engine, temperature, mileage, battery, speed));
        } else {
            // Turning simulation off stops the simulator but keeps the reference; the next enable
            // replaces it with a new instance.
            CarSimulator simulateHelper = this.simulateHelper;
            if (simulateHelper != null) {
                simulateHelper.stop();
            }
        }
    }

    protected boolean isCarEmpty() {
        return carInfo == null;
    }

    public void setPagerView(ViewPager pager, View view) {
        viewPager = pager;
        pagerView = view;
    }

    /**
     * 刷新车辆状态，TCP模式下按需订阅车辆
     */
    protected void refreshCarStatus() {
        // Resets the view first, so stale values vanish until fresh status arrives.
        showDefaultView();
        logFlow("showDefaultView.....3");
        if (AppDataManager.getInstance().isUseTcp()) {
            // Without a client, initTcp connects, and its onConnected calls back into this method
            // to send the login.
            CarTcpClient tcpManager = this.tcpManager;
            if (tcpManager == null) {
                initTcp();
            } else if (tcpManager.isConnected()) {
                String name = AppDataManager.getInstance().getUser().getName();
                CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
                if (currentCar != null && currentCar.getGps() != null) {
                    long now = System.currentTimeMillis();
                    // Logins closer than 600 ms apart are dropped; the login needs the user name
                    // and the GPS object id, so cars without GPS are never subscribed.
                    if (now - lastLocateTime > 600L) {
                        int objectId = currentCar.getGps().getObjectId();
                        this.tcpManager.login(name, objectId);
                        lastLocateTime = now;
                    }
                }
            }
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionDenied() {
        OperateDialogs.getInstance().showLocationPermissionDialog(R.string.permission_use_location);
    }

    protected void onAirStatus(AirStatusEvent airStatusEvent) {
    }

    private void registerNetworkCallback() {
        // Uses the application context, so registration does not depend on the fragment's
        // activity.
        ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 26 and later follow the default network. Older releases watch every network matching
        // an empty request, and each one's loss reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, until onDestroy. The current-car handler
        // posts through uiHandler, so it relies on initData having already run.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onCurrentCarChange(ChangeCurrentCarEvent event) {
        // Clears the pause set by a manual disconnect in onBleClick, so the newly selected car
        // starts without it.
        CarBleManager.getInstance().offConnectPaused = false;
        carInfo = event.getmCar();
        StringBuilder builder = new StringBuilder().append("onCurrentCarChange...");
        CarInfoBean car = carInfo;
        logFlow(builder.append(car == null ? "null" : car.getPlateNo()).append(" isAdded:").append(isAdded()).toString());
        if (carInfo != null) {
            // The renewal check waits 500 ms, then uses the updated carInfo; TCP login and the
            // polling restart follow at once.
            uiHandler.postDelayed(() -> alertCarService(), 500L);
            showBrandLogo("" + carInfo.getBrandLogo());
            refreshCarStatus();
            scheduleStatusUpdate();
        } else {
            showAddCarHint();
        }
        // A null car shows the no-car text from resources, while onPageShow and onResume use a
        // literal placeholder.
        showPlateNo(carInfo == null ? getString(R.string.no_car) : "" + carInfo.getPlateNo());
    }

    @Override
    public void onDestroy() {
        // Tears down what initOnStart and onCreate set up; the TCP client and its listener are
        // left registered.
        super.onDestroy();
        unregisterNetworkCallback();
        CarBleManager.getInstance().setEnabled(false);
        LogUtils.e("onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageShow(boolean shown, String from) {
        // The base class updates pageShown, which the guards below and in scheduleStatusUpdate
        // read.
        super.onPageShow(shown, from);
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.setGiftVisible(shown);
            }
        }
        logFlow("onPageShow BaseCar:" + shown + ":Added:" + isAdded() + " " + from);
        if (shown) {
            // While simulating, carInfo is not reloaded and nothing is fetched, so simulated
            // values stay on screen.
            if (!simulating) {
                CarInfoBean currentCar = AppDataManager.getInstance().getCurrentCar();
                carInfo = currentCar;
                if (currentCar != null) {
                    if (currentCar.getGps() != null) {
                        // Only GPS-bound cars are woken, at most once every 20 s.
                        wakeupCarIfStale(carInfo.getCarId());
                    }
                    if (!AppDataManager.getInstance().isUseTcp()) {
                        // Clears the pause before a direct poll, because statusUpdateTask would
                        // otherwise return at once; later polls then follow through
                        // scheduleStatusUpdate.
                        statusPaused = false;
                        LogUtils.e("showNetStatus_0：" + System.currentTimeMillis());
                        statusUpdateTask.run();
                    }
                } else {
                    showDefaultView();
                    logFlow("showDefaultView.....7");
                }
                // The car list reloads on every show, even with no current car, which can bring up
                // the add-car hint.
                fetchCarList();
                LogUtils.e("showNetStatus_1：" + System.currentTimeMillis());
            }
            CarInfoBean car = carInfo;
            showPlateNo(car == null ? "暂无车辆" : car.getPlateNo());
        } else {
            // Hiding the page cancels the pending poll and pauses polling.
            stopStatusUpdate();
        }
        // Runs on both show and hide.
        CarBleManager.getInstance().clearCarSession();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the helper, which calls performWithLocation or
        // onLocationPermissionDenied.
        CarFragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The assignment inside the condition loads a car only when none was set, and then polls
        // once immediately.
        if (carInfo == null && (carInfo = AppDataManager.getInstance().getCurrentCar()) != null) {
            statusUpdateTask.run();
        }
        showPlateNo(carInfo == null ? "暂无车辆" : "" + carInfo.getPlateNo());
    }

    @Subscribe
    public void openSimulate(SimulateMode mode) {
        // Any SimulateMode event turns simulation on; nothing in this class turns it off again.
        setSimulating(true);
    }
}
