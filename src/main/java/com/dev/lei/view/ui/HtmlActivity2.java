/*
 * Hosts an HtmlFragment2 built from the "key_intent" title and "key_intent_2" url extras, and lets
 * that fragment consume the back key before the activity does.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.HtmlFragment2;

public class HtmlActivity2 extends BaseActivity {
    private HtmlFragment2 fragment;

    public static void start(String title, String url) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HtmlActivity2.class);
        intent.putExtra("key_intent", title);
        intent.putExtra("key_intent_2", url);
        // ActivityUtils starts the activity, and the top activity serves as the intent's context,
        // so callers need no Activity of their own.
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("key_intent");
        String url = getIntent().getStringExtra("key_intent_2");
        // The fragment is created here rather than in initData, so onKeyDown can use the field
        // once the screen is built.
        fragment = HtmlFragment2.newInstance(title, url, true);
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.content, false, false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBackIfPossible returning true consumes the back press. Otherwise it falls through
            // to the default key handling.
            boolean handled = fragment.goBackIfPossible();
            if(handled){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
