/*
 * Builds Intents that open an Activity from the application context, optionally carrying one extra
 * or a map of extras, and wraps them in PendingIntents. The PendingIntent methods call the
 * matching Intent builder, replace its flags and hand the result to PendingIntent.getActivity.
 * putExtraValue picks the Intent.putExtra overload by the value's runtime type.
 */
package com.dev.lei.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

import java.io.Serializable;
import java.util.Map;

public final class IntentHelper {

    private IntentHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    // ==============================PendingIntent============================== //

    /**
     * 创建跳转至Activity的PendingIntent
     */
    public static PendingIntent createPendingIntent(Class<? extends Activity> cls) {
        // Defaults are request code 0 and FLAG_UPDATE_CURRENT. Because extras are not part of
        // Intent matching, two calls for the same Activity and request code share one
        // PendingIntent, and the later call's extras replace the earlier ones.
        return createPendingIntentWithFlags(cls, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建跳转至Activity的PendingIntent
     * 可以设置requestCode和flags
     */
    public static PendingIntent createPendingIntentWithFlags(Class<? extends Activity> cls, int requestCode, int flags) {
        Intent intent = createIntent(cls);
        // setFlags replaces the NEW_TASK flag added by buildIntent, so NEW_TASK is listed again.
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task has the activities above
        // it cleared and receives the Intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(Utils.getApp(), requestCode, intent, flags);
    }

    /**
     * 创建跳转至Activity的PendingIntent
     * 可以携带一个额外的参数
     */
    public static PendingIntent createPendingIntentWithExtra(Class<? extends Activity> cls, String key, Object value) {
        // Pass distinct request codes through the AndFlags variant to keep PendingIntents with
        // different extras apart.
        return createPendingIntentWithExtraAndFlags(cls, key, value, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建跳转至Activity的PendingIntent
     * 可以携带一个额外的参数
     * 可以设置requestCode和flags
     */
    public static PendingIntent createPendingIntentWithExtraAndFlags(Class<? extends Activity> cls, String key, Object value, int requestCode, int flags) {
        Intent intent = createIntentWithExtra(cls, key, value);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(Utils.getApp(), requestCode, intent, flags);
    }

    /**
     * 创建跳转至Activity的PendingIntent
     * 可以携带额外的参数
     */
    public static PendingIntent createPendingIntentWithExtras(Class<? extends Activity> cls, Map<String, Object> extras) {
        return createPendingIntentWithExtrasAndFlags(cls, extras, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建跳转至Activity的PendingIntent
     * 可以携带额外的参数
     * 可以设置requestCode和flags
     */
    public static PendingIntent createPendingIntentWithExtrasAndFlags(Class<? extends Activity> cls, Map<String, Object> extras, int requestCode, int flags) {
        Intent intent = createIntentWithExtras(cls, extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(Utils.getApp(), requestCode, intent, flags);
    }

    // ==============================Intent============================== //

    /**
     * 创建跳转至Activity的Intent
     */
    @NonNull
    public static Intent createIntent(Class<? extends Activity> cls) {
        // Starts from the application context, so NEW_TASK is always set; no action is given.
        return buildIntent(Utils.getApp(), cls, null, true);
    }

    /**
     * 创建跳转至Activity的Intent
     * 可以携带一个额外的参数
     */
    public static Intent createIntentWithExtra(Class<? extends Activity> cls, String key, Object value) {
        Intent intent = createIntent(cls);
        return putExtraValue(intent, key, value);
    }

    /**
     * 创建跳转至Activity的Intent
     * 可以携带额外的参数
     */
    public static Intent createIntentWithExtras(Class<? extends Activity> cls, Map<String, Object> extras) {
        Intent intent = createIntent(cls);
        // A null or empty map yields the bare Intent. Each entry goes through putExtraValue, so a
        // value of an unsupported type is silently skipped.
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                intent = putExtraValue(intent, key, value);
            }
        }
        return intent;
    }

    @NonNull
    public static Intent buildIntent(Context context, Class<?> cls, String action, boolean isNewTask) {
        Intent intent = new Intent();
        // A null cls leaves the Intent without a component, and a null action leaves it without an
        // action.
        if (cls != null) {
            intent.setClass(context, cls);
        }
        if (action != null) {
            intent.setAction(action);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 根据value的类型自动推断出合适的存储形式
     */
    public static Intent putExtraValue(Intent intent, String key, Object value) {
        // Checks run top to bottom and the first match wins, so any Serializable value, including
        // String and arrays, is stored through the Serializable overload. A null value, or one
        // matching no branch, adds nothing.
        if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof boolean[]) {
            intent.putExtra(key, (boolean[]) value);
        } else if (value instanceof short[]) {
            intent.putExtra(key, (short[]) value);
        } else if (value instanceof int[]) {
            intent.putExtra(key, (int[]) value);
        } else if (value instanceof long[]) {
            intent.putExtra(key, (long[]) value);
        } else if (value instanceof float[]) {
            intent.putExtra(key, (float[]) value);
        } else if (value instanceof double[]) {
            intent.putExtra(key, (double[]) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof char[]) {
            intent.putExtra(key, (char[]) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            intent.putExtra(key, (Parcelable[]) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof CharSequence[]) {
            intent.putExtra(key, (CharSequence[]) value);
        }
        // Returns the same Intent it was given, for chaining.
        return intent;
    }
}
