/*
 * Interactive car picture that a horizontal drag rotates through seven pre-rendered angles, with
 * overlay images for the trunk, lights, four doors and lock stacked on the body. The
 * GestureDetector listener accumulates drag distance, and every 80 px it steps currentFrame by
 * one. updateImage then re-picks each overlay for that frame and reorders the children so the
 * right parts sit in front. The public setters store door, trunk, lock and light flags when their
 * last argument is true. updateImage replays those stored flags with false, so a rotation redraws
 * the state without changing it.
 */
package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.dev.lei.R;

public class CarView extends RelativeLayout implements LifecycleObserver {

    private RelativeLayout rootLayout;
    private ImageView carImage, trunkImage, lightImage1, lightImage2,
                      doorLeft1Image, doorLeft2Image, doorRight1Image, doorRight2Image, lockImage;

    private View rootView;
    /**
     * Receives every touch from onTouchEvent; its listener turns horizontal drags into frame
     * changes.
     */
    private GestureDetector gestureDetector;

    /**
     * Last states stored by the public setters; updateImage reads them to redraw the overlays
     * after each frame change.
     */
    private boolean lockState, isTrunkOpen, doorLeft1, doorLeft2, doorRight1, doorRight2, lightOn,
            isTurnSignalOpen;

    // 当前滑动帧索引
    private int maxFrame = 6;  // 最大帧索引
    /**
     * Pixels of accumulated drag needed for one frame step.
     */
    private int scrollThreshold = 80; // 滑动阈值
    /**
     * Stays within 0..maxFrame, so it is always a valid index into every image array below.
     */
    private int currentFrame = 0;  // 当前帧
    private int scrollOffset;  // 滚动偏移

    // 图片资源数组
    private int[] carImages = {
            R.drawable.car1, R.drawable.car2, R.drawable.car3, R.drawable.car4,
            R.drawable.car5, R.drawable.car6, R.drawable.car7
    };

    /**
     * Each image array has seven entries, one per frame 0..maxFrame, in the same order as
     * carImages. Adding a frame means growing every array and maxFrame together.
     */
    private int[] trunkImages = {
            R.drawable.car1_trunk_sel, R.drawable.car2_trunk_sel, R.drawable.car3_trunk_sel,
            R.drawable.car4_trunk_sel, R.drawable.car5_trunk_sel, R.drawable.car6_trunk_sel,
            R.drawable.car7_trunk_sel
    };

    private int[] trunkSelectedImages = {
            R.drawable.car1_trunk_nor, R.drawable.car2_trunk_nor, R.drawable.car3_trunk_nor,
            R.drawable.car4_trunk_nor, R.drawable.car5_trunk_nor, R.drawable.car6_trunk_nor,
            R.drawable.car7_trunk_nor
    };

    private int[] lockImages = {
            R.drawable.car1_lock_state, R.drawable.car2_lock_state, R.drawable.car3_lock_state,
            R.drawable.car4_lock_state, R.drawable.car5_lock_state, R.drawable.car6_lock_state,
            R.drawable.car7_lock_state
    };

    private int[] lightImages1 = {
            R.drawable.car1_light_1, R.drawable.car2_light_1, R.drawable.car3_light_1,
            R.drawable.car4_light_1, R.drawable.car5_light_1, R.drawable.car6_light_1,
            R.drawable.car7_light_1
    };

    private int[] lightImages2 = {
            R.drawable.car1_light_2, R.drawable.car2_light_2, R.drawable.car3_light_2,
            R.drawable.car4_light_2, R.drawable.car5_light_2, R.drawable.car6_light_2,
            R.drawable.car7_light_2
    };

    /**
     * The door arrays come in pairs: the _nor array is used while a door flag is false and the
     * _sel array while it is true.
     */
    private int[] doorLeft1Images = {
            R.drawable.car1_door_l1_nor, R.drawable.car2_door_l1_nor, R.drawable.car3_door_l1_nor,
            R.drawable.car4_door_l1_nor, R.drawable.car5_door_l1_nor, R.drawable.car6_door_l1_nor,
            R.drawable.car7_door_l1_nor
    };

    private int[] doorLeft1SelectedImages = {
            R.drawable.car1_door_l1_sel, R.drawable.car2_door_l1_sel, R.drawable.car3_door_l1_sel,
            R.drawable.car4_door_l1_sel, R.drawable.car5_door_l1_sel, R.drawable.car6_door_l1_sel,
            R.drawable.car7_door_l1_sel
    };

    private int[] doorLeft2Images = {
            R.drawable.car1_door_l2_nor, R.drawable.car2_door_l2_nor, R.drawable.car3_door_l2_nor,
            R.drawable.car4_door_l2_nor, R.drawable.car5_door_l2_nor, R.drawable.car6_door_l2_nor,
            R.drawable.car7_door_l2_nor
    };

    private int[] doorLeft2SelectedImages = {
            R.drawable.car1_door_l2_sel, R.drawable.car2_door_l2_sel, R.drawable.car3_door_l2_sel,
            R.drawable.car4_door_l2_sel, R.drawable.car5_door_l2_sel, R.drawable.car6_door_l2_sel,
            R.drawable.car7_door_l2_sel
    };

    private int[] doorRight1Images = {
            R.drawable.car1_door_r1_nor, R.drawable.car2_door_r1_nor, R.drawable.car3_door_r1_nor,
            R.drawable.car4_door_r1_nor, R.drawable.car5_door_r1_nor, R.drawable.car6_door_r1_nor,
            R.drawable.car7_door_r1_nor
    };

    private int[] doorRight1SelectedImages = {
            R.drawable.car1_door_r1_sel, R.drawable.car2_door_r1_sel, R.drawable.car3_door_r1_sel,
            R.drawable.car4_door_r1_sel, R.drawable.car5_door_r1_sel, R.drawable.car6_door_r1_sel,
            R.drawable.car7_door_r1_sel
    };

    private int[] doorRight2Images = {
            R.drawable.car1_door_r2_nor, R.drawable.car2_door_r2_nor, R.drawable.car3_door_r2_nor,
            R.drawable.car4_door_r2_nor, R.drawable.car5_door_r2_nor, R.drawable.car6_door_r2_nor,
            R.drawable.car7_door_r2_nor
    };

    private int[] doorRight2SelectedImages = {
            R.drawable.car1_door_r2_sel, R.drawable.car2_door_r2_sel, R.drawable.car3_door_r2_sel,
            R.drawable.car4_door_r2_sel, R.drawable.car5_door_r2_sel, R.drawable.car6_door_r2_sel,
            R.drawable.car7_door_r2_sel
    };

    public CarView(Context context) {
        this(context, null);
    }

    public CarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 通过布局填充器加载布局文件，只加载一次
        rootView = View.inflate(context, R.layout.view_car29, this);

        // 初始化UI组件
        initViews();
    }

    /**
     * Must run after inflation, since it looks up the inflated children and then shows frame 0 of
     * the body.
     */
    private void initViews() {
        // 查找视图并缓存
        carImage = rootView.findViewById(R.id.car);
        rootLayout = rootView.findViewById(R.id.rl_root);
        trunkImage = rootView.findViewById(R.id.car_trunk);
        lightImage2 = rootView.findViewById(R.id.car_light2);
        lightImage1 = rootView.findViewById(R.id.car_light1);
        doorLeft2Image = rootView.findViewById(R.id.car_door_l2);
        doorLeft1Image = rootView.findViewById(R.id.car_door_l1);
        doorRight2Image = rootView.findViewById(R.id.car_door_r2);
        doorRight1Image = rootView.findViewById(R.id.car_door_r1);
        lockImage = rootView.findViewById(R.id.car_lock_state);

        // 初始化车身图片
        carImage.setImageResource(carImages[currentFrame]);

        // 初始化手势监听器
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Resets the drag count on each new touch. Returning true tells the detector to
                // keep delivering the following scroll events.
                scrollOffset = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the change since the last scroll event. The compound += casts the
                // sum back to int, so fractions are dropped at each step.
                scrollOffset += Math.abs(distanceX);

                if (scrollOffset >= scrollThreshold) {
                    // Keeps the remainder and moves only one frame per event, however far the drag
                    // went. Example: 50 px then 45 px gives 95 ≥ 80, so one step with 15 px
                    // carried over; 170 px in one event still gives one step and keeps 10.
                    scrollOffset = scrollOffset % scrollThreshold;
                    // distanceX is positive when the finger moves left, so a left drag passes
                    // forward=true, which lowers the frame.
                    updateImage(distanceX > 0);
                }
                return true;
            }
        });
    }

    // 根据滑动更新图片
    private void updateImage(boolean forward) {
        // 更新当前帧
        if (!forward) {
            // Moves one frame and redraws every overlay for it. A step that would leave
            // 0..maxFrame is undone and returns before any redraw, so dragging past either end
            // does nothing.
            currentFrame++;
        } else {
            currentFrame--;
        }

        // 边界检查
        if (currentFrame < 0) {
            // Example: at frame 0 a left drag makes -1, which is reset to 0, and the method
            // returns with the images untouched.
            currentFrame = 0;
            return;
        } else if (currentFrame > maxFrame) {
            currentFrame = maxFrame;
            return;
        }

        // 更新 ImageView
        carImage.setImageResource(carImages[currentFrame]);
        // Passing false re-renders the stored flags without overwriting them. The lock is drawn
        // before the doors because setDoorStates hides the lock when any door is open; in the
        // reverse order, setLockState could show it again.
        setLockState(lockState, false);
        setTrunkOpen(isTrunkOpen, false);
        setDoorStates(doorLeft1, doorLeft2, doorRight1, doorRight2, false);
        setLightOn(lightOn, false);

        // 根据当前帧更新其他图片资源
        lightImage1.setImageResource(lightImages1[currentFrame]);
        lightImage2.setImageResource(lightImages2[currentFrame]);

        // 特定帧的子视图层级调整
        switch (currentFrame) {
            // bringChildToFront moves a child to the end of the drawing order, so the last call in
            // each case ends up on top. Example: at frame 2 the right doors are brought forward
            // after the body and light, so they cover both.
            case 0:
                rootLayout.bringChildToFront(trunkImage);
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(doorLeft2Image);
                rootLayout.bringChildToFront(doorLeft1Image);
                rootLayout.bringChildToFront(lightImage1);
                break;
            case 1:
                rootLayout.bringChildToFront(trunkImage);
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(lightImage1);
                break;
            case 2:
                rootLayout.bringChildToFront(doorLeft2Image);
                rootLayout.bringChildToFront(doorLeft1Image);
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(lightImage1);
                rootLayout.bringChildToFront(doorRight2Image);
                rootLayout.bringChildToFront(doorRight1Image);
                break;
            case 3:
            case 4:
                rootLayout.bringChildToFront(trunkImage);
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(doorRight2Image);
                rootLayout.bringChildToFront(doorRight1Image);
                rootLayout.bringChildToFront(lightImage1);
                rootLayout.bringChildToFront(lightImage2);
                break;
            case 5:
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(doorRight2Image);
                rootLayout.bringChildToFront(doorRight1Image);
                rootLayout.bringChildToFront(lightImage1);
                rootLayout.bringChildToFront(lightImage2);
                rootLayout.bringChildToFront(trunkImage);
                break;
            case 6:
                rootLayout.bringChildToFront(carImage);
                rootLayout.bringChildToFront(lightImage1);
                rootLayout.bringChildToFront(lightImage2);
                rootLayout.bringChildToFront(doorRight2Image);
                rootLayout.bringChildToFront(doorRight1Image);
                rootLayout.bringChildToFront(trunkImage);
                break;
        }

        // Runs after the switch so the lock overlay stays the topmost child at every frame.
        rootLayout.bringChildToFront(lockImage);
    }

    private void logError(String message) {
        Log.e("CarView", message);
    }


    /**
     * A true first argument hides the lock image. When the second argument is false, the stored
     * lockState is left unchanged, which is how updateImage redraws without altering state.
     */
    public void setLockState(boolean isUnlocked, boolean isCloseNotPause) {
        if (isCloseNotPause) lockState = isUnlocked;
        lockImage.setVisibility(isUnlocked ? GONE : VISIBLE);
        lockImage.setImageResource(lockImages[currentFrame]);
    }

    /**
     * Only shows or hides both light overlays for the current frame. This call stores nothing, so
     * the next frame change sets their visibility from lightOn again.
     */
    public void setTurnSignal(boolean isOpen, boolean isBlackEnv, boolean forceOpenBeforeStop) {
        lightImage1.setVisibility(isOpen ? VISIBLE : GONE);
        lightImage2.setVisibility(isOpen ? VISIBLE : GONE);
        lightImage1.setImageResource(lightImages1[currentFrame]);
        lightImage2.setImageResource(lightImages2[currentFrame]);
    }

    /**
     * The door flags are stored only when the last argument is true; the images always follow the
     * values passed in.
     */
    public void setDoorStates(boolean doorLeft1, boolean doorLeft2, boolean doorRight1, boolean doorRight2, boolean isCloseNotPause) {
        if (isCloseNotPause) {
            this.doorLeft1 = doorLeft1;
            this.doorLeft2 = doorLeft2;
            this.doorRight1 = doorRight1;
            this.doorRight2 = doorRight2;
        }

        doorLeft1Image.setImageResource(doorLeft1 ? doorLeft1SelectedImages[currentFrame] : doorLeft1Images[currentFrame]);
        doorLeft2Image.setImageResource(doorLeft2 ? doorLeft2SelectedImages[currentFrame] : doorLeft2Images[currentFrame]);
        doorRight1Image.setImageResource(doorRight1 ? doorRight1SelectedImages[currentFrame] : doorRight1Images[currentFrame]);
        doorRight2Image.setImageResource(doorRight2 ? doorRight2SelectedImages[currentFrame] : doorRight2Images[currentFrame]);

        // 如果有任意门打开，则隐藏锁定图
        if (doorLeft1 || doorLeft2 || doorRight1 || doorRight2) {
            // Only hides the lock; closing all doors does not show it again, which is left to
            // setLockState.
            lockImage.setVisibility(GONE);
        }
    }

    /**
     * When the second argument is true, both lightOn and isTurnSignalOpen take the new value; with
     * false, only the two light overlays change.
     */
    public void setLightOn(boolean isOn, boolean isSetSyncOpenState) {
        if (isSetSyncOpenState) {
            lightOn = isOn;
            isTurnSignalOpen = isOn;
        }
        lightImage1.setVisibility(isOn ? VISIBLE : GONE);
        lightImage2.setVisibility(isOn ? VISIBLE : GONE);
        lightImage1.setImageResource(lightImages1[currentFrame]);
        lightImage2.setImageResource(lightImages2[currentFrame]);
    }

    /**
     * An open trunk uses trunkImages and a closed one trunkSelectedImages, both at the current
     * frame. The flag is stored only when the second argument is true.
     */
    public void setTrunkOpen(boolean isTrunkOpen, boolean isCloseNotPause) {
        if (isCloseNotPause) this.isTrunkOpen = isTrunkOpen;
        trunkImage.setImageResource(isTrunkOpen ? trunkImages[currentFrame] : trunkSelectedImages[currentFrame]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result becomes this view's return
        // value. Because onDown returns true, the view keeps receiving the rest of each gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
