/*
 * Stores the chosen language code in SPUtils under "key_language" and applies it to app resources.
 * The picker dialog lists the three built-in languages. Choosing one saves the code, updates the
 * configuration of the top activity and the application, restarts the top activity's task and
 * calls ApiClient's initRetrofit. wrapContext returns a new context whose resources use the saved
 * locale.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Language;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.adapter.CommonListAdapter;
import com.dev.lei.view.adapter.ViewHolder2;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言管理
 */
public class LanguageManager {
    private static LanguageManager instance;

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a language-only locale from the saved code: "es" gives Locale("es"), and a saved "zh"
     * gives plain Chinese without a country. It falls back to simplified Chinese only when nothing
     * is saved.
     */
    public Locale getLocale() {
        String language = SPUtils.getInstance().getString("key_language");
        if (StringUtils.isEmpty(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return new Locale(language);
    }

    /**
     * Returns the raw saved code, with none of getLocale's fallback.
     */
    public String getLanguageCode() {
        return SPUtils.getInstance().getString("key_language");
    }

    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * On Android N and later this reads the default LocaleList, which applyLocale and wrapContext
     * overwrite, so after a language is applied it reports the app's locale rather than the
     * device's.
     */
    public Locale getSystemLocale() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    private List<Language> languages = new ArrayList<>();

    /**
     * List order sets the order of rows in the dialog.
     */
    private LanguageManager() {
        languages.add(new Language("简体中文", "zh", Locale.SIMPLIFIED_CHINESE));
        languages.add(new Language("Spanish", "es", new Locale("es")));
        languages.add(new Language("English", "en", Locale.ENGLISH));
    }

    private BottomListDialog languageDialog;

    /**
     * Exceptions from dismissing are ignored, and the reference is cleared so the next
     * showLanguageDialog builds a fresh dialog.
     */
    public void dismissDialog() {
        try {
            if (languageDialog != null) {
                languageDialog.dismiss();
                languageDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示语言切换对话框
     */
    public void showLanguageDialog(View.OnClickListener listener) {
        // Only a dialog that is currently showing blocks a new one; a hidden one is replaced.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        CommonListAdapter<Language> adapter = new CommonListAdapter<Language>(ActivityUtils.getTopActivity(), LanguageManager.getInstance().getLanguages(), R.layout.item_car_number) {
            // Fast repeated taps are ignored. The caller's listener runs before the language
            // changes. With no top activity, the language is neither applied nor relaunched, yet
            // the dialog still closes and initRetrofit still runs.
            private void onLanguageClick(View.OnClickListener listener, Language language, View view) {
                if (!ClickControl.isFastClick()) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    SPUtils.getInstance().put("key_need_select_language", true);
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null) {
                        LanguageManager.getInstance().setLanguage(activity, language.getIndex());

                        // Relaunches the top activity with NEW_TASK, CLEAR_TOP and CLEAR_TASK, so the whole
                        // task is rebuilt and re-reads strings in the new language.
                        Intent intent = new Intent(activity, activity.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    languageDialog.dismiss();
                    ApiClient.getInstance().initRetrofit();
                }
            }

            @Override
            public void convert(ViewHolder2 holder, Language language, int position) {
                TextView tv = holder.findView(R.id.tv_car_number);
                tv.setText(language.getName());
                tv.setOnClickListener(view -> onLanguageClick(listener, language, view));
            }
        };
        languageDialog = new BottomListDialog(ActivityUtils.getTopActivity(), adapter);
        languageDialog.showTitle(R.string.set_language);
        // Not cancelable, so it closes only through a choice or dismissDialog.
        languageDialog.setCancelable(false);
        languageDialog.show();
    }

    public void setLanguage(Context context, String language) {
        // The code is saved first because applyLocale reads it back through getLocale.
        SPUtils.getInstance().put("key_language", language);
        applyLocale(context);
        applyLocale(context.getApplicationContext());
    }

    private void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            // Also replaces the process-wide default LocaleList, not just this configuration.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, dm);
    }

    public static Context wrapContext(Context c) {
        Resources res = c.getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getInstance().getLocale();
        resetConfiguration(conf);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
        } else {
            conf.setLocale(locale);
        }

        // Callers must use the returned context to see the saved locale.
        Context ctx = c.createConfigurationContext(conf);
        conf = ctx.getResources().getConfiguration();
        resetConfiguration(conf);
        return ctx;
    }

    private static void resetConfiguration(Configuration conf) {
    }
}
