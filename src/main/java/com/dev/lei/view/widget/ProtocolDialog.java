/*
 * Consent dialog for the user agreement and privacy policy. initViews builds the message text,
 * turns the two agreement titles inside it into colored links that open a web page, and wires the
 * two buttons. Each button only forwards true or false to the listener set with
 * setOnResultListener; neither handler closes the dialog.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.lei.R;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.view.ui.HtmlActivity;

/**
 * 首次启动的用户协议和隐私政策确认框。不能点外面或返回键关闭，只能选同意或不同意，
 * 结果交给调用方的 OnResultListener，这里不保存任何东西。
 */
public class ProtocolDialog extends GravityDialog {

    private OnResultListener listener;

    public interface OnResultListener {
        /**
         * @param isNext true 为同意，false 为不同意
         */
        void onResult(boolean isNext);
    }

    public ProtocolDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_protocol);
        // With both cancel paths off, the two buttons are the only way to get a result out of the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        TextView contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onDisagreeClick(v));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onAgreeClick(v));

        String usage = getContext().getString(R.string.tip5);//《用户协议》
        String privacy = getContext().getString(R.string.zhuce3);//《隐私政策》
        String text = "欢迎使用" + getContext().getString(R.string.app_name) + "！我们非常重视您的个人信息和隐私保护。"
                + "在使用前，请您仔细阅读并充分理解" + usage + getContext().getString(R.string.add) + privacy
                + "的全部内容，特别是其中关于个人信息收集、使用和权限申请的说明。\n"
                + "点击“同意”即表示您已阅读并同意上述协议，我们将按照协议为您提供服务；"
                + "如您不同意，将无法继续使用本应用。";
        SpannableString styledText = new SpannableString(text);
        int linkColor = getContext().getResources().getColor(R.color.login_agreement_color);
        // indexOf finds the first place the title occurs in the assembled text, so the link covers
        // exactly that title.
        setLink(styledText, text.indexOf(usage), usage.length(), linkColor,
                getContext().getString(R.string.title_syxy), ApiConfig.usageUrl);
        setLink(styledText, text.indexOf(privacy), privacy.length(), linkColor,
                getContext().getString(R.string.title_yszc), ApiConfig.privacyUrl);
        // ClickableSpan 只有设了 LinkMovementMethod 才能收到点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(styledText);
    }

    /**
     * 把 start 起 length 长的一段变成链接，点击打开对应的协议网页。
     */
    private void setLink(SpannableString text, int start, int length, int color, String title, String urlFormat) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // urlFormat is a format string from ApiConfig; the app id is substituted into it
                // before the page opens with the given title.
                HtmlActivity.startFromTopActivity(title, String.format(urlFormat, ApiConfig.getAppId()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline, leaving the color from the ForegroundColorSpan
                // as the only link cue.
                ds.setUnderlineText(false);
            }
        };
        // The click span and the color span cover the same range, so the colored part is exactly
        // the clickable part.
        text.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void onDisagreeClick(View v) {
        // With no listener set, a button press does nothing and the dialog stays open.
        if (listener != null) {
            listener.onResult(false);
        }
    }

    private void onAgreeClick(View v) {
        if (listener != null) {
            listener.onResult(true);
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }
}
