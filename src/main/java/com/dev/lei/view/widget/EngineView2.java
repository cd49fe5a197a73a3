/*
 * Hold-to-start engine button. A press starts a three-step countdown on a Handler, plays a sound,
 * and runs either a ring rotation or a frame animation; releasing before the countdown ends
 * cancels all of it. The listener hears about the press, each tick, the end of the countdown and
 * the end of the hold, and the owner feeds the real engine state back through setEngineStatus. The
 * images, sizes, sounds and animations are fixed once at construction from CarType. release frees
 * the SoundPool and drops pending messages when the view is discarded.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;

public class EngineView2 extends RelativeLayout {

    private String className = this.getClass().getSimpleName();
    private View rootView;
    private ImageView engineButton;
    private ImageView engineRing;
    private EngineStartListener startListener;
    private Handler handler;
    /**
     * The only message the handler reacts to; each one is one countdown tick.
     */
    private static final int MSG_COUNTDOWN = 1;
    /**
     * Last value given to setEngineStatus. It picks the on or off image and, for Car16, the stop
     * or start sound and ring image.
     */
    private boolean engineOn = false; //发动机状态
    private SoundPool soundPool;
    private int startSoundId;
    private int stopSoundId;
    /**
     * Stream returned by the last play call in startCountdown, kept so stopCountdown can cut that
     * sound off on release.
     */
    private int streamId;
    /**
     * Read only once, when the SoundPool is created in initViews.
     */
    private int audioStreamType = AudioManager.STREAM_RING;
    private RotateAnimation ringAnimation;
    AnimationDrawable buttonAnimation;
    /**
     * Running and stopped drawables set by applyCarStyle, applied by setEngineStatus and again
     * after a frame animation ends.
     */
    private int onImageRes;
    private int offImageRes;
    /**
     * Ticks left. It is reset to 3 on each press, decremented by the handler, and is 0 once
     * onStart has fired.
     */
    private int countdown = 3;
    /**
     * When false, updateButtonAnimation returns at once, so animating never becomes true.
     */
    private boolean animEnabled = true;
    /**
     * When false, a press counts only where the button image has a non-transparent pixel; only the
     * Car13 style sets it false.
     */
    private boolean hitTestEnabled = true;
    /**
     * True from a handled press until its release; it stops a second start of the animation and
     * makes setEngineStatus defer an incoming true.
     */
    private boolean animating = false;

    public EngineView2(Context context) {
        this(context, null);
    }

    public EngineView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Picks per-car drawables, button size and whether the press animation runs; the first
     * matching CarType check wins. It must run after engineButton and engineRing are found, and
     * their layout params must be RelativeLayout ones for the casts to hold. The ring styles (12,
     * 16, 17, 20) give the ring the button's width and height. Car9 and the fallback set no
     * background here, so the layout's image stays until setEngineStatus runs. The fallback leaves
     * animEnabled true and so takes the frame-animation path.
     */
    private void applyCarStyle() {
        RelativeLayout.LayoutParams engineParams = (LayoutParams) engineButton.getLayoutParams();
        if (CarType.isCar9()) {
            onImageRes = R.drawable.car9_engin_on_selector;
            offImageRes = R.drawable.car9_engin_off_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w200);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
        } else if (CarType.isCar4()) {
            onImageRes = R.drawable.car4_engin_on_selector;
            offImageRes = R.drawable.car4_engin_off_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w240);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar10()) {
            onImageRes = R.drawable.car10_engin_on_selector;
            offImageRes = R.drawable.car10_engin_off_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w200);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar12()) {
            offImageRes = R.drawable.car12_engin_on_selector;
            onImageRes = R.drawable.car12_engin_off_selector;
            int iW = (int) getResources().getDimension(R.dimen.w336);
            engineParams.width = iW;
            engineParams.height = iW;
            engineButton.setLayoutParams(engineParams);
            animEnabled = true;
            engineButton.setBackgroundResource(offImageRes);
            RelativeLayout.LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = iW;
            ringParams.height = iW;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car16_engine_on_circle);
        } else if (CarType.isCar13()) {
            offImageRes = R.drawable.car13_engin_on_selector;
            onImageRes = R.drawable.car13_engin_off_selector;
            int iW = (int) getResources().getDimension(R.dimen.w750);
            int iH = (int) getResources().getDimension(R.dimen.w510);
            engineParams.width = iW;
            engineParams.height = iH;
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            hitTestEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar14()) {
            offImageRes = R.drawable.car14_engine_stop;
            onImageRes = R.drawable.car14_engine_on;
            int iW = (int) getResources().getDimension(R.dimen.w300);
            engineParams.height = engineParams.width = iW;
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar16()) {
            offImageRes = R.drawable.car16_engin_on_selector;
            onImageRes = R.drawable.car16_engin_off_selector;
            int iW = (int) getResources().getDimension(R.dimen.w324);
            engineParams.width = iW;
            engineParams.height = iW;
            engineButton.setLayoutParams(engineParams);
            animEnabled = true;
            engineButton.setBackgroundResource(offImageRes);
            RelativeLayout.LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = iW;
            ringParams.height = iW;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car12_engine_ring);
        } else if (CarType.isCar17()) {
            offImageRes = R.drawable.car12_engin_on_selector;
            onImageRes = R.drawable.car12_engin_off_selector;
            int iW = (int) getResources().getDimension(R.dimen.w336);
            engineParams.width = iW;
            engineParams.height = iW;
            engineButton.setLayoutParams(engineParams);
            animEnabled = true;
            engineButton.setBackgroundResource(offImageRes);
            RelativeLayout.LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = iW;
            ringParams.height = iW;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car12_engine_ring);
        } else if (CarType.isCar18()) {
            onImageRes = R.drawable.car18_engin_on_selector;
            offImageRes = R.drawable.car18_engin_off_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w186);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar20()) {
            offImageRes = R.drawable.car20_engin_on_selector;
            onImageRes = R.drawable.car20_engin_off_selector;
            int iW = (int) getResources().getDimension(R.dimen.w336);
            engineParams.width = iW;
            engineParams.height = iW;
            engineButton.setLayoutParams(engineParams);
            animEnabled = true;
            engineButton.setBackgroundResource(offImageRes);
            RelativeLayout.LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = iW;
            ringParams.height = iW;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car20_engine_on_circle);
        } else if (CarType.isCar22()) {
            onImageRes = R.drawable.car22_ctrl_stop_selector;
            offImageRes = R.drawable.car22_ctrl_start_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w280);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar23()) {
            onImageRes = R.drawable.car22_ctrl_stop_selector;
            offImageRes = R.drawable.car22_ctrl_start_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w205);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar24()) {
            onImageRes = R.drawable.car24_ctrl_stop_selector;
            offImageRes = R.drawable.car24_ctrl_start_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w180);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar26()) {
            onImageRes = R.drawable.btn_engine_stop_selector;
            offImageRes = R.drawable.btn_engine_start_selector;
            engineParams.width = engineParams.height = (int) getResources().getDimension(R.dimen.w260);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar30()) {
            onImageRes = R.drawable.btn_engine_stop_selector;
            offImageRes = R.drawable.btn_engine_start_selector;
            int iW = (int) getResources().getDimension(R.dimen.w260);
            engineParams.width = (int) getResources().getDimension(R.dimen.w640);
            engineParams.height = (int) getResources().getDimension(R.dimen.w110);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else if (CarType.isCar31()) {
            onImageRes = R.drawable.btn_engine_stop_selector;
            offImageRes = R.drawable.btn_engine_start_selector;
            engineParams.width = (int) getResources().getDimension(R.dimen.w294);
            engineParams.height = (int) getResources().getDimension(R.dimen.w294);
            engineButton.setLayoutParams(engineParams);
            animEnabled = false;
            engineButton.setBackgroundResource(offImageRes);
        } else {
            //通用
            onImageRes = R.drawable.car8_engin_run_status;
            offImageRes = R.drawable.car8_engin_stop_status;
        }


    }

    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    private void initViews(Context context) {
        // Bound to the looper of the thread that builds the view, so ticks, onStart and the
        // delayed release all run there. Each MSG_COUNTDOWN reports the current count and then
        // decrements it. Starting from 3, the listener sees 3, 2 and 1 at 0, 800 and 1600 ms.
        // onStart fires in the same message as tick 1, and onHoldChanged(false) follows 3000 ms
        // later, about 4600 ms after the press.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_COUNTDOWN) {

                    if (startListener != null) {
                        startListener.onCountdownTick(true, countdown);
                    }
                    countdown--;
                    // The next tick is posted as a Runnable that re-sends the message.
                    // stopCountdown's removeCallbacksAndMessages(null) drops both pending
                    // Runnables and queued messages, so a release between ticks ends the chain
                    // before onStart.
                    if (countdown > 0) {
                        //从3开始递减，直到为0
                        handler.postDelayed(() -> sendCountdownMessage(), 800);
                    } else {
                        if (startListener != null) {
                            startListener.onStart();
                        }
                    }
                    // Only the message that saw 1 reaches this with 0. A release within the
                    // following 3000 ms removes this callback as well, and the release path sends
                    // onHoldChanged(false) itself.
                    if (countdown == 0) {
                        //倒计时结束3秒后通知松开状态
                        handler.postDelayed(() -> notifyHoldReleased(), 3000);
                    }

                }
            }

            private void sendCountdownMessage() {
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            }

            private void notifyHoldReleased() {
                if (startListener != null) {
                    startListener.onHoldChanged(false);
                }
            }
        };
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookups below search the inflated children.
        rootView = inflate(context, R.layout.view_engine2, this);
        engineButton = rootView.findViewById(R.id.tv_engine_btn);
        engineRing = rootView.findViewById(R.id.iv_engine_ring);
        engineButton.setOnTouchListener((v, event) -> onButtonTouch(v, event));
        // Allows a single stream, so starting a new sound can cut off the previous one.
        soundPool = new SoundPool(1, audioStreamType, 100);
        startSoundId = soundPool.load(getContext(), R.raw.start2, 1);

        // Car16 replaces startSoundId with its own sound and is the only style that loads a stop
        // sound; elsewhere stopSoundId stays 0 and is never played.
        if (CarType.isCar16()) {
            startSoundId = soundPool.load(getContext(), R.raw.start_v16, 1); // 加载当前声音文件
            stopSoundId = soundPool.load(getContext(), R.raw.stop_v16, 1); // 加载当前声音文件
        }
        // Runs last because it changes the views found above.
        applyCarStyle();
    }

    /**
     * Down starts the hold and up or cancel ends it; both return true so the button is the
     * gesture's target. Move and any other action return false.
     */
    private boolean onButtonTouch(View v, MotionEvent event) {
        /**
         * 对于所有的View来说，onTouch事件都是从ACTION_DOWN开始，到ACTION_UP结束。
         * 如果View没有处理ACTION_DOWN事件，那么该View将会接收不到后续事件，如果View参与了事件的传递，那么它接收到后续事件最终都会作用在自己的onTouch方法中。
         */
        int touchAction = event.getAction();

        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.e("ACTION_DOWN EngineView");
                // Pixel hit test: the current background image, or a StateListDrawable's current
                // bitmap, is scaled to the button's size and the pixel under the finger is read. A
                // pixel equal to Color.TRANSPARENT hands the event to this layout's own
                // onTouchEvent and returns its result, so none of the press handling below runs.
                if (!hitTestEnabled) {
                    Drawable drawable = engineButton.getBackground();
                    BitmapDrawable bitmapDrawable;
                    if (drawable instanceof StateListDrawable) {
                        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                        bitmapDrawable = (BitmapDrawable) stateListDrawable.getCurrent();
                    } else {
                        bitmapDrawable = (BitmapDrawable) drawable;
                    }
                    int psWidth = engineButton.getWidth();
                    int psHeight = engineButton.getHeight();
                    Bitmap bitmap = scaleBitmap(bitmapDrawable.getBitmap(), psWidth, psHeight);
                    int pixel = bitmap.getPixel((int) event.getX(), (int) event.getY());
                    if (pixel == Color.TRANSPARENT) {
                        return super.onTouchEvent(event);
                    }
                }
                updateButtonAnimation(true);
                // onPressRequested is sent only while the engine is believed off; the countdown
                // and sound run either way.
                if (!engineOn) {
                    if (startListener != null) {
                        startListener.onPressRequested();
                    }
                }
                //开始倒计时
                startCountdown();
                Log.e("TAG", "按下发送时长");
                // The message queued by startCountdown is not handled until this method returns,
                // so count is still 3 here.
                if (startListener != null) {
                    startListener.onCountdownTick(true, countdown);
                    startListener.onHoldChanged(true);
                }
                // The selected state lets selector backgrounds show the held look.
                engineButton.setSelected(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Cancel is handled like up, so a gesture taken over by a parent also stops the
                // countdown and sound. The tick reports whatever count remained; for example, a
                // release between 800 and 1600 ms reports 1, and a release after onStart reports
                // 0.
                updateButtonAnimation(false);
                stopCountdown();
                Log.e("TAG", "取消");
                if (startListener != null) {
                    startListener.onCountdownTick(false, countdown);
                    startListener.onHoldChanged(false);
                }
                engineButton.setSelected(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return false;
    }

    /**
     * Starts the press animation on true and stops it on false. Cars 12, 17 and 20 rotate
     * engineRing with anim_car12_engin, and Car16 does the same after picking the ring image by
     * engineOn. Given applyCarStyle, only the fallback style reaches the last branch. That branch
     * swaps the button background for a frame drawable chosen by engineOn, which must be an
     * AnimationDrawable for the cast.
     */
    private void updateButtonAnimation(boolean active) {
        if (!animEnabled) return;
        if (active) {
            // Repeated true calls during one hold do not restart the animation.
            if (!animating) {
                if (CarType.isCar12() || CarType.isCar20() || CarType.isCar17()) {
                    engineRing.setVisibility(VISIBLE);
                    ringAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    engineRing.setAnimation(ringAnimation);
                    engineRing.startAnimation(ringAnimation);
                } else if (CarType.isCar16()) {
                    engineRing.setBackgroundResource(engineOn ? R.drawable.car16_engine_off_circle : R.drawable.car16_engine_on_circle);
                    engineRing.setVisibility(VISIBLE);
                    ringAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    engineRing.setAnimation(ringAnimation);
                    engineRing.startAnimation(ringAnimation);
                } else {
                    engineButton.setBackgroundResource(engineOn ? R.drawable.car8_engin_btn_stop_anim : R.drawable.car8_engin_btn_start_anim);
                    buttonAnimation = (AnimationDrawable) engineButton.getBackground();
                    buttonAnimation.start();
                }
            }
            animating = true;
        } else {
            animating = false;
            // Cars 12, 16 and 20 stop and hide the ring, while Car17 stops it but leaves it shown.
            // The null check skips both if no ring animation was ever started.
            if (CarType.isCar12() || CarType.isCar16() || CarType.isCar20()) {
                // Stop and hide the ring animation
                if (ringAnimation != null) {
                    engineRing.clearAnimation();
                    engineRing.setVisibility(GONE);
                }
            } else if (CarType.isCar17()) {
                if (ringAnimation != null) {
                    engineRing.clearAnimation();
                    engineRing.setVisibility(VISIBLE);
                }
            } else {
                if (buttonAnimation != null) {
                    buttonAnimation.stop();
                    buttonAnimation = null;
                }
                // Repaints the static image from engineOn, which setEngineStatus may have set to
                // true during the hold.
                engineButton.setBackgroundResource(engineOn ? onImageRes : offImageRes);
            }
        }
    }


    //倒计时 几秒发送一条命令
    private void startCountdown() {
        // Reset on every press, so pressing again after a partial hold starts over from 3.
        countdown = 3;
        handler.sendEmptyMessage(MSG_COUNTDOWN);

        if (CarType.isCar16()) {
            // Car16 plays the stop sound when the engine is on and the start sound otherwise;
            // other styles always play the start sound. Both calls play once, with no loop, at 1.5
            // times normal speed.
            streamId = soundPool.play(engineOn ? stopSoundId : startSoundId, 1, 1, 0, 0, 1.5f);
        } else {
            streamId = soundPool.play(startSoundId, 1, 1, 0, 0, 1.5f);
        }


    }

    private void stopCountdown() {
        // Also removes the delayed onHoldChanged(false) that is pending after a completed
        // countdown.
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(streamId);

    }

    /**
     * 缩放图片
     *
     * @param bitmap    需要缩放的原图片
     * @param newWidth  缩放后想要显示的图片宽度
     * @param newHeight 缩放后想要显示的图片高度
     * @return 缩放后的图片
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        //原图片宽度，高度
        int originalW = bitmap.getWidth();
        int originalH = bitmap.getHeight();
        //创建matrix对象
        Matrix matrix = new Matrix();
        //指定需要缩放比例
        float scaleW = newWidth / (float) originalW;
        // Each axis gets its own factor. For example, a 100×50 bitmap for a 200×200 button scales
        // by 2.0 and 4.0, so the result is 200×200 and touch coordinates index it directly. A new
        // filtered bitmap is built on every call.
        float scaleH = newHeight / (float) originalH;
        matrix.postScale(scaleW, scaleH);
        //根据现有图片生成新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, originalW, originalH, matrix, true);
    }

    /**
     * Call when the view is discarded. It frees the sound pool and drops queued ticks and delayed
     * callbacks; the pool is not recreated afterwards.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /****************************设置对外的接口**********************************/


    /**
     * 设置发动机状态
     *
     * @param status
     */
    public void setEngineStatus(boolean status) {
        // While the button is held, an incoming true is only recorded; the release shows it.
        // false is always applied.
        if (animating) {
            if (status) {
                engineOn = true;
                return;
            }
        }
        // Reached for any false, or for any call outside a hold. When animEnabled is false,
        // animating is never true, so every call lands here and repaints at once.
        engineOn = status;
        engineButton.setBackgroundResource(engineOn ? onImageRes : offImageRes);
        engineButton.postInvalidate();
        LogUtils.e("showAnimLight:2" + engineOn);
    }

    /**
     * Holds a single listener and replaces any earlier one; every call site checks it for null.
     */
    public void setOnStartListener(EngineStartListener l) {
        this.startListener = l;
    }


    /**
     * onPressRequested comes on press only while the engine is off. onCountdownTick comes with
     * show true during the countdown and false on release. onStart comes when the countdown
     * completes. onHoldChanged comes with true on press and false on release, or 3000 ms after
     * onStart.
     */
    public interface EngineStartListener {

        void onPressRequested();

        void onCountdownTick(boolean show, int count);

        void onStart();

        void onHoldChanged(boolean pressed);
    }


}
