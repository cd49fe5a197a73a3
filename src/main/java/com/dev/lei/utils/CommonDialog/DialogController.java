/*
 * Holds a dialog, its window and, once set, the DialogViewHolder that owns the content view, and
 * forwards view lookups and text, image and click updates to that holder. Its nested DialogParams
 * is the Builder's storage. apply() picks the content source and puts it into the dialog, then
 * replays the stored images, texts and click listeners. It then hands the holder to the controller
 * and sets gravity, animation and size on the window. The holder-backed methods need apply() to
 * have run first, because until then viewHolder is null.
 */
package com.dev.lei.utils.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DialogController {
    private CommonDialog dialog;
    private Window window;
    private DialogViewHolder viewHolder;

    public DialogController(CommonDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public View getContentView() {
        return viewHolder.getContentView();
    }

    public CommonDialog getDialog() {
        return dialog;
    }

    public <T extends View> T findView(int id) {
        return viewHolder.findView(id);
    }

    public Window getWindow() {
        return window;
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        viewHolder.setClickListener(id, listener);
    }

    public void setImageResource(int id, Integer drawableId) {
        viewHolder.setImageResource(id, drawableId);
    }

    public void setText(int id, CharSequence text) {
        viewHolder.setText(id, text);
    }


    public void setViewHolder(DialogViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }


    /**
     * A mutable set of settings in which each SparseArray maps a view id to the value for that
     * view, so a second put for the same id replaces the first.
     */
    public static class DialogParams {
        public Context context;
        public int theme;
        /**
         * True by default, which Builder.create also turns into cancel-on-touch-outside.
         */
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<WeakReference<View.OnClickListener>> clickListeners = new SparseArray<>();
        public SparseArray<Integer> imageResources = new SparseArray<>();
        // 布局
        public int viewRes;
        public View view;
        /**
         * Width and height default to WRAP_CONTENT and gravity to CENTER; an animation of 0 makes
         * apply skip setWindowAnimations.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        public int gravity =  Gravity.CENTER;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int animation = 0;

        public DialogParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * When both viewRes and view are set, the view wins because its branch runs second; the
         * Builder setters clear each other, so normally only one of them is set.
         */
        public void apply(DialogController dialogController) {
            DialogViewHolder viewHolder = null;
            if (0 != viewRes) {
                viewHolder = new DialogViewHolder(context, viewRes);
            }
            if (null != view) {
                viewHolder = new DialogViewHolder();
                viewHolder.setContentView(view);
            }
            if (viewHolder == null) {
                throw new IllegalArgumentException("没有调用setContentView");
            }
            // The content goes into the dialog before the loops so the setters act on the view
            // actually shown; the holder skips ids not found in it.
            dialogController.getDialog().setContentView(viewHolder.getContentView());
            // 图片
            for (int i = 0; i < imageResources.size(); i++) {
                viewHolder.setImageResource(imageResources.keyAt(i), imageResources.valueAt(i));
            }
            // 文字
            for (int i = 0; i < texts.size(); i++) {
                viewHolder.setText(texts.keyAt(i), texts.valueAt(i));
            }
            // 点击
            for (int i = 0; i < clickListeners.size(); i++) {
                // get() returns null once the listener has been collected, and the view is then
                // given a null listener.
                viewHolder.setClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i).get());
            }
            dialogController.setViewHolder(viewHolder);
            Window window = dialogController.getWindow();
            window.setGravity(gravity);
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }
            // The attributes are read, changed and written back through setAttributes so the
            // window takes on the new width and height.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;

            window.setAttributes(layoutParams);
        }

    }

}
