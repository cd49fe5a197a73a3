/*
 * Gets WeChat SDK results through handleIntent, both when created and when reused with a new
 * intent. For a pay response it posts a WxPayFinishBean on the default EventBus, with finish true
 * only for ERR_OK. It closes itself after every response.
 */
package com.example.remotecontrol.v31.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.ApiConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信把支付结果交给本界面（<应用包名>.wxapi.WXPayEntryActivity）。支付完成时续费页向服务器查询订单，
 * 取消或出错时续费页只关闭加载框。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ApiConfig.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent, not the one the activity was
        // started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPayFinishBean bean = new WxPayFinishBean();
            bean.setFinish(resp.errCode == BaseResp.ErrCode.ERR_OK);
            EventBus.getDefault().post(bean);
        }
        // Runs for every response type, so the activity never stays open once a result is handled.
        finish();
    }
}
