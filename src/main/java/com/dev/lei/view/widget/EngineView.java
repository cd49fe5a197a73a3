/*
 * Implements a press-and-hold engine button as a RelativeLayout that inflates a button image and a
 * ring image, styles them per car type, and runs a countdown while the finger stays down. A press
 * starts the ring or button animation, plays a start or stop sound and sends the first countdown
 * message. The Handler then reports 3, 2 and 1 at 800 ms intervals and calls onStart at zero.
 * Lifting or cancelling clears all pending handler work, stops the sound and restores the static
 * on/off background. The engineOn and pressed fields are shared by the touch path and
 * setEngineStatus, and release() frees the SoundPool.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

public class EngineView extends RelativeLayout {
    /**
     * The only message type the handler reacts to; the later steps are posted as Runnables.
     */
    private static final int MSG_COUNTDOWN = 1;
    private String tag = getClass().getSimpleName();
    //引擎开启状态
    private boolean engineOn = false;
    private ImageView engineButton;
    private ImageView engineRing;
    private Handler handler;
    private SoundPool soundPool;
    private int startSoundId;
    //启动按钮背景资源
    private int onBackground;
    //关闭按钮背景资源
    private int offBackground;
    /**
     * Passed to the SoundPool, so the engine sounds play on the ring stream and follow its volume.
     */
    private int streamType = AudioManager.STREAM_RING;
    /**
     * The id of the last played stream, kept so stopEngine can stop exactly that sound.
     */
    private int streamId;
    private int stopSoundId;

    //倒计时
    private int countdown = 3;
    private View rootView;

    //是否可以显示启动圆环
    private boolean ringEnabled = true;
    //是否所以按钮都可以启动引擎
    private boolean pressable = true;

    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    private void init(Context context) {

        // Handler() with no Looper binds to the calling thread's Looper; init runs from the
        // constructor, so messages are handled on the thread that created the view.
        handler = new Handler() {
            private void tick() {
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            }

            private void releasePress() {
                if (startListener != null) {
                    startListener.onPressed(false);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_COUNTDOWN) {
                    if (startListener != null) {
                        startListener.onCountdownTick(true, countdown);
                    }
                    // Trace from startEngine's 3: report 3, drop to 2, re-post after 800 ms;
                    // report 2, drop to 1, re-post; report 1, drop to 0, call onStart and schedule
                    // releasePress. onStart therefore fires about 1.6 s after the press unless it
                    // is cancelled first.
                    countdown--;
                    if (countdown > 0) {
                        // A posted Runnable goes into this handler's queue like a message, so
                        // stopEngine's removeCallbacksAndMessages(null) clears it too.
                        handler.postDelayed(()->tick(), 800L);
                    } else {
                        if (startListener != null) {
                            startListener.onStart();
                        }
                    }
                    if (countdown == 0) {
                        // releasePress reports onPressed(false) 3 s after onStart even if the
                        // finger is still down; an earlier ACTION_UP removes it through
                        // stopEngine.
                        handler.postDelayed(()-> releasePress(), 3000L);
                    }
                }
            }
        };

        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so rootView is the EngineView itself.
        rootView = View.inflate(context, R.layout.view_engine2, this);
        engineButton = rootView.findViewById(R.id.tv_engine_btn);
        engineRing = rootView.findViewById(R.id.iv_engine_ring);
        // The listener's return value decides whether the button consumes the gesture; returning
        // true on DOWN is what lets the later UP or CANCEL reach it.
        engineButton.setOnTouchListener((view, event) -> onTouch(view, event));

        // One simultaneous stream, so a new play replaces a still-sounding one.
        soundPool = new SoundPool(1, streamType, 100);
        // 加载raw文件夹下的启动音效
        startSoundId = soundPool.load(getContext(), R.raw.start2, 1);
        // Every type loads the generic start sound first. Car16 then loads its own start and stop
        // sounds and repoints startSoundId; other types never load stopSoundId, and startEngine
        // reads it only for Car16.
        if(CarType.isCar16()){
            startSoundId = soundPool.load(getContext(), R.raw.start_v16, 1);
            stopSoundId = soundPool.load(getContext(), R.raw.stop_v16, 1);
        }

        // Runs after both views are found, since it resizes them and sets their initial
        // backgrounds.
        applyCarStyle();
    }

    private boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果不是所有按钮都可以触发按钮，按钮的背景资源图就是钥匙，只有点击到钥匙
                //才能启动按钮
                if (!pressable){
                    BitmapDrawable drawable;
                    Drawable background = engineButton.getBackground();
                    if(background instanceof StateListDrawable){
                        StateListDrawable stateListDrawable = (StateListDrawable) background;
                        drawable = (BitmapDrawable) stateListDrawable.getCurrent();
                    }else {
                        drawable = (BitmapDrawable) background;
                    }
                    Bitmap bitmap = scaleBitmap(drawable.getBitmap(), engineButton.getWidth(),
                            engineButton.getHeight());
                    int pixel = bitmap.getPixel(((int) event.getX()), ((int) event.getY()));
                    //透明像素
                    if(pixel == 0) {
                        return super.onTouchEvent(event);
                    }
                }
                // setActive runs before startEngine and the listener calls, and it reads engineOn
                // to choose the start or stop visuals.
                setActive(true);
                // onTimeout is reported only when the engine is currently off.
                if (!engineOn && startListener != null) {
                    startListener.onTimeout();
                }
                startEngine();
                Log.e("TAG", "按下发送时长");
                // countdown was just reset to 3 and the first countdown message is only queued, so
                // the listener sees onCountdownTick(true, 3) here and again when that message is
                // handled.
                if (startListener != null) {
                    startListener.onCountdownTick(true, countdown);
                    startListener.onPressed(true);
                }
                engineButton.setSelected(true);
                return true;
            // CANCEL is handled like UP, so a gesture taken over by a parent still stops the sound
            // and the countdown. The countdown reported is whatever remains, for example 0 once
            // onStart has fired.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setActive(false);
                stopEngine();
                Log.e("TAG", "取消");
                if (startListener != null) {
                    startListener.onCountdownTick(false, countdown);
                    startListener.onPressed(false);
                }
                engineButton.setSelected(false);
                return true;
        }
        // MOVE and other actions fall through unhandled.
        return false;
    }

    private RotateAnimation rotateAnimation;//旋转动画
    AnimationDrawable buttonAnimation;//背景动画
    /**
     * Set during a press; it keeps repeated DOWNs from restarting animations and makes
     * setEngineStatus defer an "on" update.
     */
    private boolean pressed = false;

    private void setActive(boolean active) {
        //不能显示启动引擎圆环
        if(!ringEnabled){
            return;
        }

        if (active) {
            // The check keeps a second DOWN without an UP from reloading the animation.
            if (!pressed) {
                if (CarType.isCar12() || CarType.isCar20() || CarType.isCar17()) {
                    engineRing.setVisibility(VISIBLE);
                    // Car12, Car20 and Car17 share one rotation animation loaded onto the ring.
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    engineRing.setAnimation(rotateAnimation);
                    engineRing.startAnimation(rotateAnimation);
                }else if (CarType.isCar16()) {
                    //开启引擎和关闭引擎圆圈颜色不一样
                    engineRing.setBackgroundResource(engineOn ?R.drawable.car16_engine_off_circle: R.drawable.car16_engine_on_circle);
                    engineRing.setVisibility(VISIBLE);
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    engineRing.setAnimation(rotateAnimation);
                    engineRing.startAnimation(rotateAnimation);
                } else {
                    // The remaining ring-enabled types swap the button to a frame animation, using
                    // the start or stop version according to engineOn, and start it; the cast
                    // requires those drawables to be animation lists.
                    engineButton.setBackgroundResource(!engineOn ?R.drawable.car8_engin_btn_start_anim: R.drawable.car8_engin_btn_stop_anim);
                    buttonAnimation = (AnimationDrawable) engineButton.getBackground();
                    buttonAnimation.start();
                }
            }
            pressed = true;
        } else {
            // Car12, Car16 and Car20 hide the ring, Car17 stops it but keeps it shown; every car
            // restores the static background for the current engineOn here.
            pressed = false;
            if (CarType.isCar12() || CarType.isCar16() || CarType.isCar20()) {
                if (rotateAnimation != null) {
                    engineRing.clearAnimation();
                    engineRing.setVisibility(GONE);
                }
                engineButton.setBackgroundResource(engineOn ? onBackground : offBackground);
            } else if (CarType.isCar17()) {
                if (rotateAnimation != null) {
                    engineRing.clearAnimation();
                    engineRing.setVisibility(VISIBLE);
                }
                engineButton.setBackgroundResource(engineOn ? onBackground : offBackground);
            } else {
                if (buttonAnimation != null) {
                    buttonAnimation.stop();
                    buttonAnimation = null;
                }
                //更换成引擎开启状态和关闭状态的背景
                engineButton.setBackgroundResource(engineOn ? onBackground : offBackground);
            }
        }
    }

    private void startEngine() {
        // Each press restarts the countdown at 3, and the first message is delivered right away
        // rather than after 800 ms.
        countdown = 3;
        handler.sendEmptyMessage(MSG_COUNTDOWN);
        if(CarType.isCar16()){
            // Car16 plays the stop sound when the engine is already on and the start sound
            // otherwise; other types always play startSoundId. The arguments are full left and
            // right volume, priority 0, no loop and a 1.5× playback rate.
            streamId = soundPool.play(engineOn? stopSoundId :startSoundId, 1.0F, 1.0F, 0, 0, 1.5f);
        }else {
            streamId = soundPool.play(startSoundId, 1.0F, 1.0F, 0, 0, 1.5f);
        }
    }

    private void stopEngine() {
        // A null token removes every message and Runnable of this handler: the countdown re-posts
        // and a pending releasePress alike.
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(streamId);
    }

    private OnStartListener startListener;

    private void applyCarStyle() {
        // Each branch sets the static on/off backgrounds used by setActive and setEngineStatus,
        // sizes the button from a dimension resource, and decides whether the ring is used; the
        // first matching CarType wins.
        RelativeLayout.LayoutParams buttonParams = (LayoutParams) engineButton.getLayoutParams();
        // Car9 sets no initial button background, so the layout's own background stays until the
        // first state change.
        if (CarType.isCar9()) {
            onBackground = R.drawable.car9_engin_on_selector;
            offBackground = R.drawable.car9_engin_off_selector;
            buttonParams.width = buttonParams.height = (int) getResources().
                    getDimension(R.dimen.w200);
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
        } else if (CarType.isCar4()) {
            onBackground = R.drawable.car4_engin_on_selector;
            offBackground = R.drawable.car4_engin_off_selector;
            buttonParams.width = buttonParams.height = (int) getResources().
                    getDimension(R.dimen.w240);
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            engineButton.setBackgroundResource(offBackground);
        } else if (CarType.isCar10()) {
            onBackground = R.drawable.car10_engin_on_selector;
            offBackground = R.drawable.car10_engin_off_selector;
            buttonParams.width = buttonParams.height = (int) getResources().
                    getDimension(R.dimen.w200);
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            engineButton.setBackgroundResource(offBackground);
        } else if(CarType.isCar12()) {
            offBackground = R.drawable.car12_engin_on_selector;
            onBackground = R.drawable.car12_engin_off_selector;
            int buttonSize = (int) getResources().getDimension(R.dimen.w336);
            buttonParams.width = buttonSize;
            buttonParams.height = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = true;

            engineButton.setBackgroundResource(offBackground);
            //圆圈大小
            LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = buttonSize;
            ringParams.height = buttonSize;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car16_engine_on_circle);
        }else if(CarType.isCar13()) {
            offBackground = R.drawable.car13_engin_on_selector;
            onBackground = R.drawable.car13_engin_off_selector;

            int width = (int) getResources().getDimension(R.dimen.w750);
            int height = (int) getResources().getDimension(R.dimen.w510);

            buttonParams.width = width;
            buttonParams.height = height;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            // Car13 is the only type that clears pressable, which turns on the transparent-pixel
            // test in onTouch.
            pressable = false;
            engineButton.setBackgroundResource(offBackground);
        }else if(CarType.isCar14()){
            offBackground = R.drawable.car14_engine_stop;
            onBackground= R.drawable.car14_engine_on;
            int buttonSize = (int) getResources().getDimension(R.dimen.w300);
            buttonParams.height = buttonParams.width = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            engineButton.setBackgroundResource(offBackground);
        }else if(CarType.isCar16()){
            offBackground = R.drawable.car16_engin_on_selector;
            onBackground = R.drawable.car16_engin_off_selector;
            int buttonSize = (int) getResources().getDimension(R.dimen.w324);
            buttonParams.width = buttonSize;
            buttonParams.height = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = true;

            engineButton.setBackgroundResource(offBackground);
            //圆圈大小
            LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = buttonSize;
            ringParams.height = buttonSize;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car12_engine_ring);
        }else if(CarType.isCar17()){
            offBackground = R.drawable.car12_engin_on_selector;
            onBackground = R.drawable.car12_engin_off_selector;
            int buttonSize = (int) getResources().getDimension(R.dimen.w336);
            buttonParams.width = buttonSize;
            buttonParams.height = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = true;

            engineButton.setBackgroundResource(offBackground);
            //圆圈大小
            LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = buttonSize;
            ringParams.height = buttonSize;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car12_engine_ring);
        }else if(CarType.isCar18()){
            onBackground = R.drawable.car18_engin_on_selector;
            offBackground = R.drawable.car18_engin_off_selector;
            int buttonSize = (int) getResources().getDimension(R.dimen.w186);
            buttonParams.width = buttonParams.height = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;

            engineButton.setBackgroundResource(offBackground);
        } else if(CarType.isCar20()){
            offBackground = R.drawable.car20_engin_on_selector;
            onBackground = R.drawable.car20_engin_off_selector;
            int buttonSize = (int) getResources().getDimension(R.dimen.w336);
            buttonParams.width = buttonSize;
            buttonParams.height = buttonSize;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = true;

            engineButton.setBackgroundResource(offBackground);
            //圆圈大小
            LayoutParams ringParams = (LayoutParams) engineRing.getLayoutParams();
            ringParams.width = buttonSize;
            ringParams.height = buttonSize;
            engineRing.setLayoutParams(ringParams);
            engineRing.setBackgroundResource(R.drawable.car20_engine_on_circle);
        } else if(CarType.isCar22()){
            onBackground = R.drawable.car22_ctrl_stop_selector;
            offBackground = R.drawable.car22_ctrl_start_selector;
            int size = (int)getResources().getDimension(R.dimen.w280);
            buttonParams.width = buttonParams.height = size;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            engineButton.setBackgroundResource(offBackground);
        } else if(CarType.isCar23()){
            onBackground = R.drawable.car22_ctrl_stop_selector;
            offBackground = R.drawable.car22_ctrl_start_selector;
            int size = (int)getResources().getDimension(R.dimen.w205);
            buttonParams.width = buttonParams.height = size;
            engineButton.setLayoutParams(buttonParams);
            ringEnabled = false;
            engineButton.setBackgroundResource(offBackground);
        } else{
            onBackground = R.drawable.car8_engin_run_status;
            offBackground = R.drawable.car8_engin_stop_status;
        }
    }

    /**
     * Frees the pool's loaded sounds and drops pending countdown work; nothing in this class
     * recreates the pool afterwards.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callbacks run on the handler's thread or the touch thread: countdown steps with the active
     * flag, the hold state, a press while the engine is off, and the countdown reaching zero.
     */
    public interface OnStartListener {
        void onCountdownTick(boolean active, int countdown);

        void onPressed(boolean pressed);

        void onTimeout();

        void onStart();
    }

    /**
     * Both shorter constructors chain into the three-argument one, so init runs exactly once per
     * instance.
     */
    public EngineView(Context context) {
        this(context, null);
    }

    public EngineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public EngineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setEngineStatus(boolean engineOn){
        // While pressed an "on" update is only recorded so the press visuals stay, and the release
        // shows it; "off" always applies.
        if(pressed && engineOn){
            this.engineOn = true;
            return;
        }

       // The new state is stored before the background swap, so the next setActive(false) restores
       // this same image.
       this.engineOn = engineOn;
       engineButton.setBackgroundResource(engineOn ? onBackground :offBackground);
       engineButton.postInvalidate();
           LogUtils.e("showAnimLight:2"+this.engineOn);
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is stretched on its own, so a 100×50 bitmap scaled to 200×200 gets factors 2.0
        // and 4.0. The result is exactly newWidth×newHeight, which makes touch coordinates map one
        // to one.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽扩大的倍数
        // A new bitmap is created on every call, and the filter flag smooths the scaled pixels.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
