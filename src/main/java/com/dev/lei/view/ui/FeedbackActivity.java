/*
 * Runs a feedback form in one of two modes, picked by the boolean extra "key_intent": a feedback
 * mode with software, hardware, suggestion and business-cooperation rows, and a complaint/report
 * mode with only the two complaint rows. initData reads the mode, shows the matching rows, fills
 * the shared imageViews list and preselects a default category. Each row tap goes through
 * onViewClicked to selectFeedbackType, which keeps one indicator selected and stores its label in
 * feedbackType. Submit checks the input and sends "label:text" to the presenter stored by
 * attachView, whose callbacks either close the page or leave it open for another try.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.contract.CancelContract;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.presenter.CancelPresenterImpl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements CancelContract.CancelView {

    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.iv_software)
    ImageView iv_software;
    @BindView(R.id.iv_hardware)
    ImageView iv_hardware;
    @BindView(R.id.iv_suggest)
    ImageView iv_suggest;
    @BindView(R.id.iv_join)
    ImageView iv_join;
    @BindView(R.id.ll_join)
    LinearLayout ll_join;
    @BindView(R.id.ll_report)
    LinearLayout ll_report;
    @BindView(R.id.ll_software)
    LinearLayout ll_software;
    @BindView(R.id.ll_hardware)
    LinearLayout ll_hardware;
    @BindView(R.id.ll_suggest)
    LinearLayout ll_suggest;
    @BindView(R.id.ll_complain)
    LinearLayout ll_complain;
    @BindView(R.id.iv_cd_report)
    ImageView iv_cd_report;
    @BindView(R.id.iv_cd_complain)
    ImageView iv_cd_complain;
    @BindView(R.id.et_content)
    EditText et_content;

    /**
     * Holds all six indicators so selectFeedbackType can clear them; it is null until initData
     * fills it, so an earlier selectFeedbackType call would throw.
     */
    private List<ImageView> imageViews;
    private String feedbackType;
    /**
     * Assigned only in attachView; submit dereferences it, so attachView must have run before the
     * user can submit.
     */
    private CancelContract.CancelPresenter presenter;

    @Override
    protected void initView() {
    }

    /**
     * Maps a number to an indicator and label: 1 software, 2 hardware, 3 suggestion, 4 business
     * cooperation, 5 complaint, 6 report. Every indicator is deselected first so only one shows as
     * chosen; a number outside 1 to 6 leaves none selected and keeps the previous feedbackType.
     */
    private void selectFeedbackType(int sign) {
        for (ImageView imageView : imageViews) {
            imageView.setSelected(false);
        }
        switch (sign) {
            case 1:
                iv_software.setSelected(true);
                feedbackType = "软件功能";
                break;
            case 2:
                iv_hardware.setSelected(true);
                feedbackType = "硬件功能";
                break;
            case 3:
                iv_suggest.setSelected(true);
                feedbackType = "功能建议";
                break;
            case 4:
                iv_join.setSelected(true);
                feedbackType = "商务合作";
                break;
            case 5:
                iv_cd_report.setSelected(true);
                feedbackType = "投诉";
                break;
            case 6:
                iv_cd_complain.setSelected(true);
                feedbackType = "举报";
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Passing true shows the four feedback rows and hides the two complaint rows, and false does
     * the opposite, so the two groups are never visible together.
     */
    private void updateLayoutVisibility(boolean mIsReport) {
        ll_join.setVisibility(mIsReport?View.VISIBLE:View.GONE);
        ll_software.setVisibility(mIsReport?View.VISIBLE:View.GONE);//软件功能
        ll_hardware.setVisibility(mIsReport?View.VISIBLE:View.GONE);//硬件功能
        ll_suggest.setVisibility(mIsReport?View.VISIBLE:View.GONE);//功能建议
        ll_report.setVisibility(mIsReport?View.GONE:View.VISIBLE); //投诉
        ll_complain.setVisibility(mIsReport?View.GONE:View.VISIBLE);//举报
    }


    @Override
    protected void initData() {
        Intent  intent = getIntent();
        boolean mIsReport = intent.getBooleanExtra("key_intent", false);
        // 投诉/举报页面隐藏其他反馈项目，反之亦然
        updateLayoutVisibility(!mIsReport);
        // 进行业务适配:21车系，屏蔽商务
        if (CarType.isCar21()) {
            // Runs after updateLayoutVisibility so it overrides it; in complaint mode this row is
            // already hidden, so only the feedback mode changes.
            ll_join.setVisibility(View.GONE);
        }
        imageViews = new ArrayList<>();
        imageViews.add(iv_software);
        imageViews.add(iv_hardware);
        imageViews.add(iv_suggest);
        imageViews.add(iv_join);
        imageViews.add(iv_cd_report);
        imageViews.add(iv_cd_complain);
        // 设置界面标题
        TitleBarUtil.setTitleBar(title_bar,
                mIsReport? getString(R.string.report_or_complain) : getString(R.string.feedback), true, null);
        // 默认选择
        feedbackType = "软件功能";
        // Example: in complaint mode this is selectFeedbackType(5), which selects iv_cd_report and
        // sets the complaint label; in feedback mode it selects the software row.
        selectFeedbackType(mIsReport? 5 : 1);
        // 初始化 P 层
        new CancelPresenterImpl(this);
    }

    /**
     * 组件初始化
     */
    @Override
    protected void initListener() {
        ButterKnife.bind(this);
    }

    @Override
    public void attachView(CancelContract.CancelPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        super.showLoadingText("正在提交");
    }

    /**
     * 反馈成功回调
     * @param s  提示信息
     */
    @Override
    public void    onSuccess(String s) {
        // Shows the presenter's message and then closes the page; onFailure instead keeps the page
        // and the typed text so the user can submit again.
        showToast(s);
        //隐藏加载窗口
        dismissLoadingDialog();
        //关闭该页面
        finish();
    }

    @Override
    public void onFailure() {
        showToast("操作失败，请重试");
        //隐藏加载窗口
        dismissLoadingDialog();
    }

    /**
     * 开始跳转
     * @param mIsReport true 投诉/举报  false 商务/功能
     * */
    public static void start(boolean mIsReport) {
        // Uses the top activity as the context, so callers need not pass one; the extra set next
        // is what initData reads to choose the mode.
        Intent intent = new Intent(ActivityUtils.getTopActivity(), FeedbackActivity.class);
        //传递"投诉/举报"页面还是“商务/功能”页面的标识
        intent.putExtra("key_intent", mIsReport);
        //启动反馈页面
        ActivityUtils.startActivity(intent);
    }

    @OnClick({R.id.ll_join, R.id.ll_report,
            R.id.ll_software, R.id.ll_hardware,
            R.id.ll_suggest, R.id.ll_complain, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_join://商务合作
                selectFeedbackType(4);
                break;
            case R.id.ll_report://投诉
                selectFeedbackType(5);
                break;
            case R.id.ll_software: //软件功能
                selectFeedbackType(1);
                break;
            case R.id.ll_hardware:
                selectFeedbackType(2);
                break;
            case R.id.ll_suggest:
                selectFeedbackType(3);
                break;
            case R.id.ll_complain:
                selectFeedbackType(6);
                break;
            case R.id.submit:
                // The text check comes before the category check, so when both are missing only
                // the empty-content toast appears.
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    showToast("反馈内容不能为空");
                    return;
                }
                if (StringUtils.isEmpty(feedbackType)) {
                    showToast("请选择一个反馈项目");
                    return;
                }
                // Example: the software category with the text "app crashes" sends the single
                // string "软件功能:app crashes", the label and text joined by a colon.
                presenter.sendFeedback(feedbackType + ":" + et_content.getText().toString());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page end and pause to the analytics agent under the pageName from BaseActivity;
        // onResume reports the matching start.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
