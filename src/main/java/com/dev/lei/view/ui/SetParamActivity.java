/*
 * Lets the user read and write a BLE-connected device's network settings (IP, port, APN, APN user
 * name, APN password) and its Bluetooth name through the CarBleManager singleton. A write goes
 * through sendParam, which sends a typed write command and, one second later, sends the matching
 * read command held in pendingWrite. Read replies, whether from that follow-up or from queryAll,
 * come back through the OnBleParamListener registered in initListener, which fills the edit texts.
 * That listener also drives the loading overlay and the connection label, and onDestroy
 * unregisters it. The IP and port rows stay hidden until the terminal label has been tapped enough
 * times and a password is accepted.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.GpsParamBean;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.mode.bean.listener.OnBleParamListener;
import com.dev.lei.operate.CarBleManager;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.utils.NumberParser;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.TitleBar;

/**
 * 参数设置中心
 */
public class SetParamActivity extends BaseActivity implements TypeParam {

    //ip
    private EditText etIp;
    private TextView tvIp;
    private RelativeLayout rlIp;
    //port
    private EditText etPort;
    private TextView tvPort;
    private RelativeLayout rlPort;

    //apn
    private EditText etApn;
    //apn name
    private EditText etApnName;
    //apn 密码
    private EditText etApnPwd;

    public static void launch() {
        // Starts from whatever activity is on top and passes no extras, so the screen works only
        // from the current car and the shared CarBleManager state.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetParamActivity.class);
        ActivityUtils.startActivity(intent);
    }

    //连接状态
    private TextView tvState;

    //蓝牙名称
    private EditText etBleName;

    //设备终端号
    private TextView tvTerminal;

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_ble_param), true, null);

        etIp = findView(R.id.et_ip);
        etPort = findView(R.id.et_port);
        etApn = findView(R.id.et_apn);
        etApnName = findView(R.id.et_apn_name);
        etApnPwd = findView(R.id.et_apn_pwd);
        etBleName = findView(R.id.et_ble_name);

        tvIp = findView(R.id.tv_ip);
        rlIp = findView(R.id.rl_ip);
        tvPort = findView(R.id.tv_port);
        rlPort = findView(R.id.rl_port);

        tvState = findView(R.id.tv_state);
        tvTerminal = findView(R.id.tv_terminal);

        Button btQuery = findView(R.id.btn_query);

        Button btReboot = findView(R.id.reboot);

        btReboot.setOnClickListener(v -> {
            // The reboot command goes straight to sendCmd, so unlike the queries sent through
            // sendRaw it is not gated on isConnected here.
            CarBleManager.getInstance().sendCmd("240808000000000000000024", false);
        });

        btQuery.setOnClickListener(v -> {
            queryAll(v);
        });

        // The label shows the connection state at open time. Later changes arrive through
        // onBleState states 3 and 4, or through toggleConnection.
        setConnectionState(CarBleManager.getInstance().isConnected());

        CarInfoBean.BluetoothBean bluetooth = AppDataManager.getInstance().getBluetooth();
        if (bluetooth != null) {
            tvTerminal.setText("Terminal:" + bluetooth.getTerminalNo());
            // Auto-connect is switched on for the current car only when stored Bluetooth info
            // exists and auto-connect was off. hasAutoConnect records that this screen did it, so
            // onDestroy switches off only what this screen switched on.
            if (!CarBleManager.isAutoConnect(AppDataManager.getCurrentCarId())) {
                CarBleManager.setAutoConnect(true, AppDataManager.getCurrentCarId());
                hasAutoConnect = true;
            }

        }

        tvState.setOnClickListener(v -> {
            toggleConnection(v);
        });

        //默认隐藏
        setAdvancedVisible(false);
    }

    @Override
    protected void initListener() {
        findView(R.id.set_ip).setOnClickListener(v -> {
            sendIp(v);
        });

        findView(R.id.set_port).setOnClickListener(v -> {
            sendPort(v);
        });

        findView(R.id.set_apn).setOnClickListener(v -> {
            sendApn(v);
        });

        findView(R.id.set_apn_name).setOnClickListener(v -> {
            sendApnName(v);
        });

        findView(R.id.set_apn_pwd).setOnClickListener(v -> {
            sendApnPassword(v);
        });

        findView(R.id.set_ble_name).setOnClickListener(v -> {
            sendBleName(v);
        });

        // Each read callback overwrites its edit text, so anything the user typed but has not sent
        // is replaced when a reply for that field arrives.
        CarBleManager.getInstance().setBleParamListener(new OnBleParamListener() {
            @Override
            public void onFunction(byte function) {

            }

            @Override
            public void onReadPort(String port) {
                etPort.setText(port);
            }

            @Override
            public void onReadIP(String ip) {
                etIp.setText(ip);
            }

            @Override
            public void onReadApn(String apn) {
                etApn.setText(apn);
            }

            @Override
            public void onReadBleName(String msg) {
                etBleName.setText(msg);
            }

            @Override
            public void onReadApnNmae(String msg) {
                etApnName.setText(msg);
            }

            @Override
            public void onReadApnPassword(String msg) {
                etApnPwd.setText(msg);
            }

            @Override
            public void onBleState(int state, String msg) {
                // States 0 and 2 show the loading overlay with msg, and 1 hides it. States 3 and 4
                // hide it and set the label to disconnected or connected. State 5 only shows a
                // dialog and leaves the overlay as it is.
                LogUtils.e("onBleState:" + state);
                if (state == 0) {
                    toggleLoading(true, msg);
                } else if (state == 1) {
                    toggleLoading(false, "");
                } else if (state == 2) {
                    toggleLoading(true, msg);
                } else if (state == 3) {
                    setConnectionState(false);
                    toggleLoading(false, "");
                } else if (state == 4) {
                    setConnectionState(true);
                    toggleLoading(false, "");
                } else if (state == 5) {
                    new AlertDialog.Builder(SetParamActivity.this).setPositiveButton(R.string.confirm, null).setMessage(msg + "(Close to retry)").show();
                }
            }
        });

        // Each tap on the terminal label counts toward unlocking the hidden IP and port rows; see
        // onPasswordClick.
        tvTerminal.setOnClickListener(v -> {
            onPasswordClick(v);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_param;
    }


    //解锁高级设置前剩余的点击次数
    private int errorCount = 20;

    /**
     * 判断当前输入的BLE名是否不合法
     */
    private boolean isInvalidBleName(String inputName) {

        //蓝牙名以数字，字母，组合
        String bleNamePattern = "[a-zA-Z0-9]+";
        // RegexUtils.isMatch matches the whole string, so "Car01" passes while "Car-01" or a name
        // with a space fails. The result is inverted, so true means the name is rejected.
        return !RegexUtils.isMatch(bleNamePattern, inputName);


    }

    /**
     * 解锁高级设置
     *
     * @param v
     */
    private void onPasswordClick(View v) {
        // The counter starts at 20, so the password pad opens on the 20th tap and on every tap
        // after it until a wrong password resets the count.
        errorCount--;
        if (errorCount <= 0) {
            new InputPasswordKeyBoardPop(SetParamActivity.this)
                    .setOnPasswordListener((pop, password) -> {
                        // A wrong entry resets the count to 20 taps. A correct entry reveals the
                        // rows and leaves errorCount at or below zero, so any later tap opens the
                        // pad again. The pad is cleared after every attempt either way.
                        if ("753159".equals(password)) {
                            setAdvancedVisible(true);

                        } else {
                            errorCount = 20;
                        }
                        pop.clear();
                    })
                    .handleTouch(v);
        }
    }


    /**
     * 设置Ip
     *
     * @param v
     */
    private void sendIp(View v) {
        String ip = etIp.getText().toString().trim();
        // sendParam picks the write command by number: 1 IP, 2 port, 3 APN, 4 APN name, 5 APN
        // password, 6 Bluetooth name.
        sendParam(1, ip);

    }

    /**
     * 设置端口
     */
    private void sendPort(View v) {
        String port = etPort.getText().toString().trim();
        sendParam(2, port);
    }

    /**
     * 设置 Apn
     */
    private void sendApn(View v) {
        String apn = etApn.getText().toString().trim();
        sendParam(3, apn);
    }

    /**
     * 设置Apn 用户名
     */
    private void sendApnName(View v) {
        String apnName = etApnName.getText().toString().trim();
        sendParam(4, apnName);
    }

    /**
     * 设置Apn Password
     */
    private void sendApnPassword(View v) {
        String apnName = etApnPwd.getText().toString().trim();
        sendParam(5, apnName);

    }

    /**
     * 设置蓝牙名
     */
    private void sendBleName(View v) {
        String bleName = etBleName.getText().toString().trim();
        sendParam(6, bleName);
    }

    /**
     * Ip
     */
    private void queryIp() {

        // Each query string equals the pendingWrite that sendParam stores for the same field.
        // sendRaw drops it silently when not connected.
        sendRaw("240908000000000000000024");
    }

    /**
     * 端口
     */
    private void queryPort() {

        sendRaw("240A08000000000000000024");
    }

    /**
     * APN
     */
    private void queryApn() {

        sendRaw("240B08000000000000000024");
    }

    /**
     * APN NAME
     */
    private void queryApnName() {
        sendRaw("240C08000000000000000024");

    }

    /**
     * APN 密码
     */
    private void queryApnPassword() {
        sendRaw("240D08000000000000000024");
    }

    /**
     * 蓝牙名
     */
    private void queryBleName() {
        sendRaw("240E08000000000000000024");
        // queryBleName runs last in the queryAll sequence, at 3000 ms, so clearing isQuerying here
        // ends the busy window. It is cleared even if sendRaw sent nothing because the link was
        // down.
        isQuerying = false;
    }

    //避免重复点击
    private boolean isQuerying = false;

    /**
     * 查询所有
     *
     * @param v
     */
    private void queryAll(View v) {
        // A second tap while the sequence is still running is ignored rather than queued.
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        // Six reads are posted on etApn's handler at 500, 1000, 1500, 2000, 2500 and 3000 ms, one
        // per field. While isQuerying is true, sendParam refuses writes, so writes are blocked for
        // about three seconds.
        etApn.postDelayed(() -> {
            queryIp();
        }, 500);

        etApn.postDelayed(() -> {
            queryPort();
        }, 1000);

        etApn.postDelayed(() -> {
            queryApn();
        }, 1500);

        etApn.postDelayed(() -> {
            queryApnName();
        }, 2000);

        etApn.postDelayed(() -> {
            queryApnPassword();
        }, 2500);
        etApn.postDelayed(() -> {
            queryBleName();
        }, 3000);

    }


    /**
     * 点击切换
     *
     * @param v
     */
    private void toggleConnection(View v) {
        // When connected, the label turns to disconnected at once. Otherwise a handshake is
        // started and the label waits for onBleState 3 or 4.
        boolean isConnected = CarBleManager.getInstance().isConnected();
        if (isConnected) {
            CarBleManager.getInstance().disconnectAll();
            setConnectionState(false);
        } else {
            CarBleManager.getInstance().shakeHands("");
        }
    }

    private void setConnectionState(boolean isConnected) {
        tvState.setText(isConnected ? "Connected" : "DisConnect");

        int color = isConnected ? Color.GREEN : Color.RED;
        tvState.setTextColor(color);
    }

    //写入后回读参数的查询指令
    private String pendingWrite;

    /**
     * 显示或隐藏 ip 与端口设置
     */
    private void setAdvancedVisible(boolean visible) {
        // The IP and port rows share one flag. Both ternaries give GONE for false and VISIBLE for
        // true.
        tvIp.setVisibility(visible ? View.VISIBLE : View.GONE);
        rlIp.setVisibility(visible ? View.VISIBLE : View.GONE);

        tvPort.setVisibility(visible ? View.VISIBLE : View.GONE);
        rlPort.setVisibility(!visible ? View.GONE : View.VISIBLE);

    }

    /**
     * 延时更新参数值
     */
    private void sendPending() {
        // pendingWrite is read when this runs, not when it was scheduled.
        CarBleManager.getInstance().sendCmd(pendingWrite, false);
    }

    /**
     * 已连接时发送指令
     *
     * @param cmd
     */
    private void sendRaw(String cmd) {
        // Commands sent while disconnected are dropped without any toast.
        if (CarBleManager.getInstance().isConnected()) {
            CarBleManager.getInstance().sendCmd(cmd, false);
        }
    }

    /**
     * 写入参数
     *
     * @param num
     * @param param
     */
    private void sendParam(int num, String param) {
        // Checks run in order: empty input, then no connection, then a query in progress. Each one
        // toasts and returns before anything is sent.
        if (StringUtils.isEmpty(param)) {
            ToastUtils.showLong(R.string.param_error);
            return;
        }

        if (!CarBleManager.getInstance().isConnected()) {
            ToastUtils.showLong(R.string.not_connect_ble);
            return;
        }

        if (isQuerying) {
            ToastUtils.showShort("\u7b49\u5f85\u67e5\u8be2\u5b8c\u6210...");
            return;
        }
        //Ip
        if (num == 1) {
            CarBleManager.getInstance().sendCmdType1(param);
            pendingWrite = "240908000000000000000024";
        }

        //Port
        else if (num == 2) {
            // The port is the only value sent as a number. For example, "8080" is parsed and
            // passed to sendIntCmd as 8080.
            int port = NumberParser.parseInt(param);
            CarBleManager.getInstance().sendIntCmd(port);
            pendingWrite = "240A08000000000000000024";
        }

        //Apn
        else if (num == 3) {
            CarBleManager.getInstance().sendCmdType3(param);
            pendingWrite = "240B08000000000000000024";
        }

        //Apn Name
        else if (num == 4) {
            CarBleManager.getInstance().sendCmdType4(param);
            pendingWrite = "240C08000000000000000024";

        }

        //Apn password
        else if (num == 5) {
            CarBleManager.getInstance().sendCmdType5(param);
            pendingWrite = "240D08000000000000000024";
        } else if (num == 6) {
            // Only the Bluetooth name is checked for format. A rejected name returns before
            // pendingWrite is set and before the delayed re-read is scheduled.
            if (!isInvalidBleName(param)) {
                CarBleManager.getInstance().sendCmdType6(param);
                pendingWrite = "240E08000000000000000024";
            } else {
                ToastUtils.showShort("BLE name\u4e0d\u5408\u6cd5");
                return;
            }

        }


        //延时更新
        etApn.postDelayed(() -> {
            // One second after the write, the field's read command is sent so the reply refreshes
            // the edit text. pendingWrite is a single field, so if two writes happen within that
            // second, both delayed runs send the later field's query.
            sendPending();
        }, 1000);

        // The toast appears as soon as the write is handed to CarBleManager, before any reply from
        // the device.
        ToastUtils.showLong(R.string.hint_param_send);


    }

    /**
     * 展示参数
     */
    private void showParams(GpsParamBean bean) {
        // A null bean leaves all fields unchanged. Otherwise every field, including the hidden IP
        // and port, is overwritten.
        if (bean == null) {
            return;
        }

        etIp.setText(bean.getIp());
        etPort.setText(bean.getPort());
        etApn.setText(bean.getApn());
        etApnName.setText(bean.getApnName());
        etApnPwd.setText(bean.getApnPassword());
        etBleName.setText(bean.getBleName());
    }

    private boolean hasAutoConnect;
    private TitleBar titleBar;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores auto-connect only if initView turned it on. If it was already enabled before
        // this screen opened, it stays enabled.
        if (hasAutoConnect) {
            CarBleManager.setAutoConnect(false, AppDataManager.getCurrentCarId());
        }
        // Dropping the listener stops later BLE callbacks from writing into this finished screen's
        // views or opening dialogs on it.
        CarBleManager.getInstance().setBleParamListener(null);


    }
}
