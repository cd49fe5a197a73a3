/*
 * Hosts a `MessageNewFragment` in the generic fragment container layout and hides that layout's
 * own title bar. The fragment is added once in `initView` and removed in `onDestroy`. Each time
 * the activity comes back from being stopped, `onRestart` asks the fragment to call
 * `refreshForCar19`.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.MessageNewFragment;

public class MessageNewActivity extends BaseActivity {


    private MessageNewFragment fragment;

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), MessageNewActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }


    @Override
    protected void initView() {
        findView(R.id.title_bar).setVisibility(View.GONE);
        fragment = new MessageNewFragment();
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fl_content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before `initView` created the fragment.
        if (null != fragment) {
            FragmentUtils.remove(fragment);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.refreshForCar19();
        }
    }
}
