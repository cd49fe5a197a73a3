/*
 * Shows a short toast at the top of the screen using the custom view_toast layout. Its root is
 * sized to the full display width and 60 dp high. Each call builds a new Toast and inflates a
 * fresh view.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.dev.lei.R;

/**
 * 自定义的Toast类
 */
public class CustomToast {
    /**
     * 在顶部显示自定义view_toast布局的Toast，宽度为屏幕宽度，高度60dp
     */
    public static void showCustomToast(Context context, String tipStr) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressLint("InflateParams")
        View toaseLayout = LayoutInflater.from(context).inflate(
                R.layout.view_toast, null);
        Toast mToast = new Toast(context);
        LinearLayout llRoot = toaseLayout.findViewById(R.id.ll_root);
        TextView tvContent = toaseLayout.findViewById(R.id.tv_content);

        tvContent.setText(tipStr);

        // dp2px turns 60 dp into pixels, e.g. 180 px at a density of 3. The width comes from the
        // default display.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWindowManager.getDefaultDisplay().getWidth(), ConvertUtils.dp2px(60));
        llRoot.setLayoutParams(params);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // TOP gravity with zero offsets pins the toast to the upper edge.
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.setView(toaseLayout);//添加视图文件
        mToast.show();
    }
}
