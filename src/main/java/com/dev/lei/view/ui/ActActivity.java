/*
 * Shows one promotional activity passed in through the intent: its title with the keyword
 * highlighted in red, the user's total reward fetched from the server, and three ways to share the
 * activity: the WEIXIN platform, WEIXIN_CIRCLE, or a QR code popup. initView looks up the views
 * and builds the QR popup, initListener registers with EventBus and creates the share callback,
 * and initData reads the intent and requests income. initData and initListener use views that
 * initView looks up, so initView must run first. Any EventRefreshCash event reruns initData, and
 * the EventBus registration is undone in onDestroy.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.operate.CarOperateUtils;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.widget.PopupHelper;
import com.dev.lei.view.widget.ShareSuccessDialog;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActActivity extends BaseActivity {
    TitleBar titleBar;
    private TextView checkRewardView;
    private TextView subTitleView;
    private TextView titleView;
    private TextView ruleView;
    private TextView giftView;

    private LinearLayout shareWxLayout;
    private LinearLayout shareWxPyLayout;
    private LinearLayout shareQrLayout;

    private PopupHelper qrPopup;
    private ImageView qrImageView;

    /**
     * Set in initData from the intent and read by the rule, share and QR handlers.
     */
    private ActivityItemBean activityItem;
    /**
     * First entry of the income list from the server; it stays null until that request succeeds,
     * so onDetailClick may substitute an empty bean.
     */
    private TotalIcomeBean totalIncome;
    /**
     * Created in initListener; shareTo passes it to every share action, so shares rely on
     * initListener having run.
     */
    private UMShareListener shareListener;

    /**
     * Returns the second dot-separated segment of the stored access token, e.g. "a.b.c" gives "b".
     * Any exception, such as a missing user or a token without a dot, is printed and the method
     * returns an empty string, which makes the QR link end in "?uid=".
     */
    private String getTokenPayload() {
        try {
            String token = AppDataManager.getInstance().getUser().getAccess_token();
            String[] split = token.split("\\.");
            return split[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 查看奖励点击
     */
    private void onDetailClick(View view) {
        // Passes an empty bean when income never loaded, so the detail screen still opens.
        if (totalIncome == null) {
            totalIncome = new TotalIcomeBean();
        }
        ActDetailActivity.start(totalIncome);
    }

    private void onRuleClick(View view) {
        HtmlActivity.startFromTopActivity(getString(R.string.activity_rule), activityItem.getRuleUrl() );
    }

    private void onWeixinShareClick(View view) {
        // Fast repeated taps are dropped so only one share sheet launches per burst.
        if (ClickControl.isFastClick()) return;
        shareTo(SHARE_MEDIA.WEIXIN);
    }

    private void onWeixinCircleShareClick(View view) {
        if (ClickControl.isFastClick()) return;
        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void onQrShareClick(View view) {
        // Appends the token segment as a uid query parameter, e.g. share URL ".../act" and segment
        // "b" give ".../act?uid=b".
        String url = activityItem.getShareUrl() + "?uid=" + getTokenPayload();
        // The QR image size is the w500 dimension in pixels, truncated to an int.
        CarOperateUtils.showQrCode(url, qrImageView, (int) getResources().getDimension(R.dimen.w500));
        // titleView is passed as the anchor view the popup helper shows against.
        qrPopup.showFromBack(titleView);
    }

    private void onQrPopupClick(View view) {
        // 关闭
        qrPopup.dismiss();
    }

    /**
     * Wraps the activity's share URL, title, description and network thumbnail in a web share and
     * runs it on the given platform; the outcome arrives in shareListener.
     */
    private void shareTo(SHARE_MEDIA media) {
        UMImage image = new UMImage(this, activityItem.getShareThumbUrl());//网络图片
        UMWeb web = new UMWeb(activityItem.getShareUrl());
        web.setTitle(activityItem.getShareTitle());//标题
        web.setThumb(image);  //缩略图
        web.setDescription(activityItem.getShareDescription());//描述
        new ShareAction(this)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Launches from the top activity so callers need no Context; the bean travels as a
     * Serializable under "key_intent", which initData reads back.
     */
    public static void start(ActivityItemBean bean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ActActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {
        Serializable intentData = getIntent().getSerializableExtra("key_intent");
        // Without the bean there is nothing to show, so the screen closes and skips all setup
        // below.
        if (intentData == null) {
            finish();
            return;
        }
        activityItem = (ActivityItemBean) intentData;
        subTitleView.setText(activityItem.getSubtitle());
        // Each occurrence of the keyword in the title is wrapped in a red font tag before HTML
        // parsing, e.g. title "Win 50" with keyword "50" becomes "Win <font
        // color='red'>50</font>".
        String str = activityItem.getTitle().replace(activityItem.getKeyword(), "<font color='red'>"+activityItem.getKeyword()+"</font>");
        titleView.setText(Html.fromHtml(str));
        // The request is asynchronous; the gift text changes only on success with a non-empty
        // list, and errors are ignored.
        ApiClient.getInstance().getTotalIncome(AppDataManager.getAdId(), new ResultCallback<List<TotalIcomeBean>>() {
            @Override
            public void onSuccess(List<TotalIcomeBean> datas, String msg) {
                if (datas.size() > 0) {
                    totalIncome = datas.get(0);
                    // The amount is formatted with my_total_gift_yuan, prefixed with a red font
                    // tag, and inserted into my_total_gift before the whole string is parsed as
                    // HTML.
                    String uy = "<font color='red'>"+getString(R.string.my_total_gift_yuan, totalIncome.getTotalAmount());
                    giftView.setText(Html.fromHtml(getString(R.string.my_total_gift, uy)));
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) { }
        });
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        checkRewardView = findView(R.id.tv_check_reward);
        subTitleView = findView(R.id.tv_sub_title);
        titleView = findView(R.id.tv_title);
        ruleView = findView(R.id.tv_rule);
        giftView = findView(R.id.tv_gift);

        shareWxLayout = findView(R.id.ll_share_wx);
        shareWxPyLayout = findView(R.id.ll_share_wxpy);
        shareQrLayout = findView(R.id.ll_share_ewm);

        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_act), true,null);

        // The popup content is inflated once and reused for every QR tap; tapping its root view
        // dismisses it.
        View popView = View.inflate(this, R.layout.pop_qrqd, null);
        qrImageView = popView.findViewById(R.id.iv_qrqd);
        popView.findViewById(R.id.root).setOnClickListener(this::onQrPopupClick);
        qrPopup = new PopupHelper(popView);
        qrPopup.setFocusableFlag(true);
        qrPopup.setFocusable(true);
    }

    @Override
    protected void initListener() {
        // Paired with the unregister in onDestroy so EventBus drops its reference to this activity
        // when it is destroyed.
        EventBus.getDefault().register(this);
        shareListener = new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // A share result can arrive after the screen has gone, so the dialog is scheduled
                // only while it is still alive; after the 500 ms delay it opens on whichever
                // activity is then on top.
                if (!isFinishing() && !isDestroyed()) {
                    checkRewardView.postDelayed(()-> new ShareSuccessDialog(ActivityUtils.getTopActivity()).show(), 500);
                }
            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // The error text is appended as is, so a null message appears as "null".
                ToastUtils.showShort("分享失败" + t.getMessage());
            }

            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils.showShort("取消分享");
            }
        };

        checkRewardView.setOnClickListener(this::onDetailClick);
        ruleView.setOnClickListener(this::onRuleClick);
        shareWxLayout.setOnClickListener(this::onWeixinShareClick);
        shareWxPyLayout.setOnClickListener(this::onWeixinCircleShareClick);
        shareQrLayout.setOnClickListener(this::onQrShareClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread; it rereads the intent,
     * redraws the title and refetches income.
     */
    @Subscribe
    public void refreshData(EventRefreshCash cash) {
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act;
    }
}
