/*
 * Renders one car-control screen from R.layout.car17_ctrl_fragment. initView binds the widgets,
 * initEvents sends button presses to listeners from BaseCarFragment, and the show and refresh
 * overrides turn vehicle state into selected flags, backgrounds, visibility and HTML text. Most
 * update methods return early when the fragment is not added, so updates that arrive while it is
 * detached are dropped. Door and tail-box views take their background from the open or closed
 * state and their selected flag from the inherited simulating field. Lock and unlock taps also
 * queue connect and disconnect messages on the inherited uiHandler.
 */
package com.dev.lei.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car17Fragment extends BaseCarFragment {
	/**
	 * These widgets are bound once in initView, and every method below uses them without a null
	 * check, so initView must run before any of them.
	 */
	private ImageView lockButton;
	private ImageView unlockButton;
	private ImageView tailBoxButton;
	private ImageView findButton;
	private TextView carView;
	private TextView leftDoor1View;
	private TextView leftDoor2View;
	private TextView rightDoor1View;
	private TextView rightDoor2View;
	private TextView tailBoxDoorView;
	private TextView lightView;
	private TextView bleText;
	private TextView mileageText;
	private TextView tempText;
	private TextView voltageText;
	private EngineView2 engineView;
	private TextView carNumberText;
	private TextView closeSimulatorText;
	private TextView smallLightText;
	private ImageView gpsStatusIcon;
	private ImageView netStatusIcon;
	private ImageView engineAnimIcon;
	private TextView countdownText;

	@Override
	protected int getLayoutResId() {
		return R.layout.car17_ctrl_fragment;
	}

	/**
	 * This is the screen name sent to the analytics agent. onResume and onPause pass the same
	 * string, so each page start is matched by a page end.
	 */
	private String pageName = "Car17Fragment";
	/**
	 * True while the animated drawable is showing. It stops repeated start calls from reloading
	 * and restarting the animation, and it turns a stop into a no-op when nothing is running.
	 */
	private boolean engineAnimating = false;

	/**
	 * This handler is registered only on tailBoxButton, so passing that field instead of the
	 * clicked view gives the listener the same view.
	 */
	private void onTailBoxClicked(View view) {
		tailBoxClickListener.onClick(tailBoxButton);
	}

	private void onFindClicked(View view) {
		findCarClickListener.onClick(findButton);
	}

	private void onLockClicked(View view) {
		lockClickListener.onClick(lockButton);
		// Queues MSG_SET_CONNECTED after 10 ms and MSG_SET_DISCONNECTED after 400 ms. Unlock queues
		// the same pair twice, the second time at 800 and 1200 ms.
		uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
		uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
	}

	private void onUnlockClicked(View view) {
		unlockClickListener.onClick(unlockButton);
		uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 10);
		uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 400);
		uiHandler.sendEmptyMessageDelayed(MSG_SET_CONNECTED, 800);
		uiHandler.sendEmptyMessageDelayed(MSG_SET_DISCONNECTED, 1200);
	}

	/**
	 * Switches the engine icon between the animated and the static drawable, and does so at most
	 * once per change. For example, two showEngineSpeed(true, ...) calls in a row start the
	 * animation only once.
	 */
	private void setEngineAnimation(boolean start) {
		if (start) {
			if (!engineAnimating) {
				// The image must be set before getDrawable is cast and started. The cast needs
				// anim_car17_engine to inflate to an AnimationDrawable, otherwise it throws
				// ClassCastException.
				engineAnimIcon.setImageResource(R.drawable.anim_car17_engine);
				((AnimationDrawable) engineAnimIcon.getDrawable()).start();
				engineAnimating = true;
			}
		} else if (engineAnimating) {
			engineAnimIcon.clearAnimation();
			// Setting a new image resource drops the animated drawable and leaves the static frame
			// showing.
			engineAnimIcon.setImageResource(R.drawable.car17_engine_2);
			engineAnimating = false;
		}
	}

	@Override
	protected void showVoltage(String voltage) {
		if (!isAdded())
			return;
		// Html.fromHtml turns the label, a line break and the value into styled text, with the
		// value drawn in the given font colour.
		String info = "电瓶电压<br/><font color='#59F9FD'>" + voltage + "</font>";
		voltageText.setText(Html.fromHtml(info));
	}

	@Override
	protected void refreshControlState(boolean isOpen, boolean isEngineStateChange) {
		if (!isAdded())
			return;
		// Only engine-state changes touch the light views and the find button. Any other refresh
		// leaves them unchanged.
		if (isEngineStateChange) {
			lightView.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
			smallLightText.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
			findButton.setSelected(isOpen);
		}
	}

	@Override
	protected void showEngineStartTime(String time) {
	}

	@Override
	protected void setLockState(boolean lock) {
		if (!isAdded())
			return;
	}

	@Override
	void onBleConnectChange(boolean isConnect) {
		if (!isAdded())
			return;
		// The bounds must be set because setCompoundDrawables draws with the drawable's own
		// bounds; without them the icon would have zero size. The icon is placed below the text.
		Drawable drawable = getResources().getDrawable(isConnect ? R.drawable.ble_sel : R.drawable.ble_nor);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		bleText.setCompoundDrawables(null, null, null, drawable);
	}

	@Override
	protected void showPlateNo(String plateNo) {
		if (!isAdded())
			return;
		carNumberText.setText(plateNo);
	}

	@Override
	void resetControlView() {
	}

	@Override
	protected void showTemperature(String editable) {
		if (!isAdded())
			return;
		String info = "车内温度<br/><font color='#59F9FD'>" + editable + "</font>";
		tempText.setText(Html.fromHtml(info));
	}

	@Override
	protected void showBrandLogo(String configModel) {
	}

	@Override
	protected void initView(View view) {
		gpsStatusIcon = view.findViewById(R.id.iv_gps_status);
		netStatusIcon = view.findViewById(R.id.iv_net_status);
		engineAnimIcon = view.findViewById(R.id.iv_engine_anim);
		bleText = view.findViewById(R.id.tv_ble);
		mileageText = view.findViewById(R.id.tv_lc);
		tempText = view.findViewById(R.id.tv_temp);
		voltageText = view.findViewById(R.id.tv_dy);
		rightDoor2View = view.findViewById(R.id.tv_door_right2);
		rightDoor1View = view.findViewById(R.id.tv_door_right1);
		tailBoxDoorView = view.findViewById(R.id.tv_door_tail_box);
		carView = view.findViewById(R.id.tv_car);
		leftDoor2View = view.findViewById(R.id.tv_door_left2);
		leftDoor1View = view.findViewById(R.id.tv_door_left1);
		lightView = view.findViewById(R.id.tv_light);
		lockButton = view.findViewById(R.id.iv_btn_lock);
		unlockButton = view.findViewById(R.id.iv_btn_unlock);
		engineView = view.findViewById(R.id.ev_engine2);
		tailBoxButton = view.findViewById(R.id.iv_btn_tail_box);
		findButton = view.findViewById(R.id.iv_btn_find);
		carNumberText = view.findViewById(R.id.tv_car_number);
		closeSimulatorText = view.findViewById(R.id.tv_close_simulator);
		smallLightText = view.findViewById(R.id.tv_light_small);
		countdownText = view.findViewById(R.id.tv_countdown);


	}

	@Override
	protected void showDefaultView() {
		if (!isAdded())
			return;

		// Order matters here. showEngineSpeed below sets the door views' selected state to false,
		// replacing the simulating value that showDoorStatus applies.
		showTailbox(false);
		showDoorStatus(false, false, false, false);
		showLockState(true);
		showEngineSpeed(false, true, "0");
		showMileage("0.0 Km");
		showTemperature("0.0 ℃");
		showVoltage("0.0 V");
	}

	@Override
	protected void showDoorStatus(boolean isLeftOpen1, boolean isLeftOpen2, boolean isRightOpen1,
			boolean isRightOpen2) {
		if (!isAdded())
			return;

		// Each door gets an open or closed selector as its background. The selected flag then
		// picks the state inside that selector, taken from simulating here.
		leftDoor1View.setBackgroundResource(isLeftOpen1 ? R.drawable.car17_left1_open_selector
				: R.drawable.car17_left1_close_selector);
		leftDoor2View.setBackgroundResource(isLeftOpen2 ? R.drawable.car17_left2_open_selector
				: R.drawable.car17_left2_close_selector);
		rightDoor1View.setBackgroundResource(isRightOpen1 ? R.drawable.car17_right1_open_selector
				: R.drawable.car17_right1_close_selector);
		rightDoor2View.setBackgroundResource(isRightOpen2 ? R.drawable.car17_right2_open_selector
				: R.drawable.car17_right2_close_selector);

		leftDoor1View.setSelected(simulating);
		leftDoor2View.setSelected(simulating);
		rightDoor1View.setSelected(simulating);
		rightDoor2View.setSelected(simulating);
	}

	@Override
	protected void initEvents() {
		carNumberText.setOnClickListener(carManagerClickListener);
		tailBoxButton.setOnClickListener(this::onTailBoxClicked);
		findButton.setOnClickListener(this::onFindClicked);
		lockButton.setOnClickListener(this::onLockClicked);
		unlockButton.setOnClickListener(this::onUnlockClicked);
		bleText.setOnClickListener(bleClickListener);


		// Engine widget callbacks. A press request syncs the start time, and each countdown tick
		// shows or hides countdownText with the remaining seconds. A completed start is forwarded
		// to engineClickListener as a click on engineView.
		engineView.setOnStartListener(new EngineView2.EngineStartListener() {
			@Override
			public void onPressRequested() {
					syncEngineStartTime();
			}

			@Override
			public void onCountdownTick(boolean visible, int seconds) {
				countdownText.setVisibility(visible ? View.VISIBLE : View.GONE);
				countdownText.setText(String.valueOf(seconds));
			}

			@Override
			public void onHoldChanged(boolean down) {
			}

			@Override
			public void onStart() {
				engineClickListener.onClick(engineView);
			}
		});
	}

	@Override
	protected void showEngineSpeed(boolean isStart, boolean isStopEvent, String speed) {
		if (!isAdded())
			return;
		// Only isStart is used here; isStopEvent and speed have no effect on this layout.
		carView.setSelected(isStart);

		leftDoor1View.setSelected(isStart);
		leftDoor2View.setSelected(isStart);
		rightDoor1View.setSelected(isStart);
		rightDoor2View.setSelected(isStart);

		lightView.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
		engineView.setEngineStatus(isStart);
		setEngineAnimation(isStart);
	}

	@Override
	protected void showFrontLamp(boolean isOpen) {
		if (!isAdded())
			return;

	}

	@Override
	protected void showLockState(boolean isOpen) {
		// Exactly one of the two buttons ends up selected: isOpen true selects lock, and false
		// selects unlock.
		lockButton.setSelected(isOpen);
		unlockButton.setSelected(!isOpen);
	}

	@Override
	protected void showMileage(String distance) {
		if (!isAdded())
			return;
		String info = "今日里程<br/><font color='#59F9FD'>" + distance + "</font>";
		mileageText.setText(Html.fromHtml(info));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so each time the page is visible it is reported
		// under pageName.
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	void setSimulateEnabled(boolean isShow) {
		if (!isAdded())
			return;
		closeSimulatorText.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	void setDelayedStatus(boolean isDelayedStatus) {
		if (!isAdded())
			return;
		smallLightText.setVisibility(isDelayedStatus ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showLocateState(boolean isLocate, boolean isNetConnect, String ss) {
		if (!isAdded())
			return;
		if (isNetConnect) {
			try {
				// map the signal strength to a drawable level from 0 to 5
				int ssi =(Integer.parseInt(ss) + 5) / 10;
				// Worked examples: "37" gives (37+5)/10 = 4. "60" gives 6, which is clamped to 5.
				// "-20" gives -15/10 = -1 in integer division, which is raised to 0.
				if (ssi > 5) {
					ssi = 5;
				}
				if (ssi <= 0)
					ssi = 0;
				netStatusIcon.getDrawable().setLevel(ssi);

			} catch (Exception e) {
				// A non-numeric ss throws NumberFormatException from parseInt. The network level
				// then stays as it was, but the GPS state below is still updated.
				e.printStackTrace();
			}

		} else {
			netStatusIcon.getDrawable().setLevel(0);
		}

		gpsStatusIcon.setSelected(isLocate);
	}

	@Override
	protected void showTailbox(boolean isOpen) {
		if (!isAdded())
			return;
		// Each tail-box update is logged through the inherited logError before it is applied.
		logError("尾箱:" + isOpen);
		tailBoxDoorView.setBackgroundResource(
				isOpen ? R.drawable.car17_tail_box_open_selector : R.drawable.car17_tail_box_close_selector);
		// The box view's selected flag follows simulating, while the button's follows isOpen.
		tailBoxDoorView.setSelected(simulating);
		tailBoxButton.setSelected(isOpen);
	}
}
