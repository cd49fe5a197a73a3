/*
 * Renders the car18 control layout. initView binds widgets through the inherited findView and sets
 * up the road view, and initEvents wires the buttons and the engine widget to listeners from
 * BaseCarFragment. The show and refresh overrides map vehicle state onto selected flags and
 * visibility. When the host is a MainActivityPop, the plate number and door summary are also
 * pushed to that activity. Several hooks, including mileage, brand logo, delayed status and air
 * status, do nothing, so those inputs don't change this screen.
 */
package com.dev.lei.view.fragment;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dev.lei.R;
import com.dev.lei.app.MainActivityPop;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.view.widget.EngineView2;
import com.dev.lei.view.widget.RoadViewH;
import com.umeng.analytics.MobclickAgent;

public class Car18Fragment extends BaseCarFragment {
	/**
	 * These widgets are bound in initView, and the methods below use them without null checks.
	 */
	private ImageView findButton;
	private TextView carNumberText;
	private ImageView unlockButton;
	private ImageView lockButton;
	private ImageView tailBoxButton;
	private ImageView tailBoxIcon;
	private ImageView engineTimeIcon;
	private ImageView lightIcon1;
	private ImageView lightIcon2;
	private ImageView rightDoor2Icon;
	private ImageView rightDoor1Icon;
	private ImageView leftDoor2Icon;
	private ImageView leftDoor1Icon;

	private EngineView2 engineView;
	private TextView gpsText;
	private TextView netText;
	private TextView mileageText;
	private TextView tempText;
	private TextView voltageText;
	private ImageView mileageIcon;
	private ImageView tempIcon;
	private ImageView voltageIcon;
	private TextView engineTimeText;
	private TextView closeSimulatorText;
	private ImageView gpsStatusIcon;
	private ImageView netStatusIcon;
	private RoadViewH roadView;
	@Override
	protected int getLayoutResId() {
		return R.layout.car18_ctrl_fragment;
	}

	/**
	 * Reported to the analytics agent as page start in onResume and page end in onPause.
	 */
	private String pageName="Car18Fragment";


	/**
	 * Unlike lock and unlock, the tail-box and find handlers pass the clicked view itself to the
	 * listener.
	 */
	private void onTailBoxClicked(View view) {
		tailBoxClickListener.onClick(view);
	}
	private void onFindClicked(View view) {
		findCarClickListener.onClick(view);
	}
	private void onLockClicked(View view) {
		lockClickListener.onClick(lockButton);
		// Queues MSG_SET_CONNECTED after 10 ms and MSG_SET_DISCONNECTED after 400 ms. Unlock repeats
		// the pair at 800 and 1200 ms.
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
	 * Leaves simulation mode through the inherited setSimulating. Whether this text is visible at
	 * all is decided by setSimulateEnabled.
	 */
	private void onCloseSimulatorClicked(View view) {
		setSimulating(false);
	}

	@Override
	protected void showVoltage(String voltage) {
		if (!isAdded())
			return;
		voltageText.setText(voltage);
	}

	@Override
	protected void refreshControlState(boolean isOpen, boolean isEngineStateChange) {
		if (!isAdded())
			return;
		// Both light icons follow isOpen on every refresh, while the find button changes only on
		// engine-state refreshes.
		lightIcon1.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
		lightIcon2.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
		if(isEngineStateChange){
			findButton.setSelected(isOpen);
		}
	}

	@Override
	protected void showEngineStartTime(String time) {
		if (!isAdded())
			return;
		// Appends a minutes suffix, so "15" is displayed as 15min.
		engineTimeText.setText(time + "min");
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
		// pagerView is inherited and may be null, in which case the visibility change is skipped.
		if (pagerView != null) {
			pagerView.setVisibility(isConnect ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void showPlateNo(String plateNo) {

		if (!isAdded())
			return;

		carNumberText.setText(plateNo);
		// The plate also goes to the host's popup, but only when the host is a MainActivityPop;
		// other hosts get just the text view.
		FragmentActivity myActivity=getActivity();
		if(myActivity instanceof MainActivityPop){
			((MainActivityPop) myActivity).showLeftPopupText(plateNo);
		}
	}

	@Override
	void resetControlView() {

	}

	@Override
	protected void showTemperature(String editable) {
		if (!isAdded())
			return;
		// The string is rendered as HTML as given, so callers supply any label or colour markup.
		// showDefaultView passes plain "0.0 ℃".
		tempText.setText(Html.fromHtml(editable));
	}

	@Override
	protected void showBrandLogo(String configModel) {
	}

	@Override
	protected void initView(View view) {
		gpsStatusIcon = findView(R.id.iv_gps_status);
		netStatusIcon = findView( R.id.iv_net_status);

		mileageIcon = findView(R.id.iv_lc_state);
		tempIcon = findView(R.id.iv_temp_state);
		voltageIcon = findView(R.id.iv_dy_state);
		gpsText = findView(R.id.tv_gps);
		netText = findView(R.id.tv_net);
		mileageText = findView(R.id.tv_lc);
		tempText = findView(R.id.tv_temp);
		voltageText = findView(R.id.tv_dy);
		engineTimeIcon = findView(R.id.iv_engine_time);
		lightIcon1 = findView(R.id.iv_car_light1);
		lightIcon2 = findView(R.id.iv_car_light2);
		rightDoor2Icon = findView(R.id.iv_car_door_r2);
		rightDoor1Icon = findView(R.id.iv_car_door_r1);
		leftDoor2Icon = findView(R.id.iv_car_door_l2);
		leftDoor1Icon = findView(R.id.iv_car_door_l1);
		tailBoxIcon = findView(R.id.iv_tail_box_icon);
		engineTimeText = findView(R.id.tv_engine_time);
		carNumberText = findView(R.id.tv_car_number);
		engineView = findView(R.id.ev_engine2);
		findButton = findView(R.id.iv_find);
		tailBoxButton = findView(R.id.iv_tail_box);
		unlockButton = findView(R.id.iv_unlock);
		lockButton = findView(R.id.iv_lock);
		roadView = findView(R.id.rv_road_h);
		findView(R.id.ll_engine_time).setOnClickListener(engineTimeClickListener);


		closeSimulatorText = findView(R.id.tv_close_simulator);


		// getDimension returns pixels for the current screen density, and the int casts drop the
		// fractions before the values reach configure.
		int pspace = (int) getResources().getDimension(R.dimen.w10);
		int pwidth = (int) getResources().getDimension(R.dimen.w60);
		int sideLen = (int) getResources().getDimension(R.dimen.w30);
		// configure returns an object on which setSpeed is chained. The road view is switched on
		// and off later by showEngineSpeed through setActive.
		roadView.configure(pspace,pwidth, 0xffebebeb,sideLen,false)
				.setSpeed(100);
	}





	@Override
	protected void showDefaultView() {
		if (!isAdded())
			return;

		// showFrontLamp(false) runs after showEngineSpeed(false, ...), so the light icons end up
		// GONE rather than the INVISIBLE that showEngineSpeed sets.
		showTailbox(false);
		showDoorStatus(false, false, false, false);
		showLockState(true);
		showEngineSpeed(false, true, "0");
		showMileage("0.0 Km");
		showTemperature("0.0 ℃");
		showVoltage("0.0 V");
		showFrontLamp(false);
		setDelayedStatus(false);
	}

	@Override
	protected void showDoorStatus(boolean isLeftOpen1, boolean isLeftOpen2, boolean isRightOpen1,
			boolean isRightOpen2) {
		if (!isAdded())
			return;

		rightDoor1Icon.setSelected(isLeftOpen1);
		rightDoor2Icon.setSelected(isLeftOpen2);
		leftDoor1Icon.setSelected(isRightOpen1);
		leftDoor2Icon.setSelected(isRightOpen2);

		// True when any of the four flags is true, so a single open door shows the open text.
		boolean anyOpen = isLeftOpen1 | isLeftOpen2 | isRightOpen2 | isRightOpen1;
		// The door summary goes to the host only when it is a MainActivityPop; other hosts show
		// only the door icons.
		FragmentActivity activity = getActivity();
		if (activity instanceof MainActivityPop) {
			((MainActivityPop) activity).showLock("门锁:" + (anyOpen ? "门已开" : "门已关"));
		}
	}

	@Override
	protected void initEvents() {
		tailBoxButton.setOnClickListener(this::onTailBoxClicked);
		findButton.setOnClickListener(this::onFindClicked);
		carNumberText.setOnClickListener(carManagerClickListener);
		lockButton.setOnClickListener(this::onLockClicked);
		unlockButton.setOnClickListener(this::onUnlockClicked);
		// Only press requests and completed starts are handled here. The countdown and hold
		// callbacks are empty, so this layout shows no countdown.
		engineView.setOnStartListener(new EngineView2.EngineStartListener() {
			@Override
			public void onPressRequested() {
					syncEngineStartTime();
			}

			@Override
			public void onCountdownTick(boolean visible, int seconds) {
			}

			@Override
			public void onHoldChanged(boolean down) {
			}

			@Override
			public void onStart() {
				engineClickListener.onClick(engineView);
			}
		});

		closeSimulatorText.setOnClickListener(this::onCloseSimulatorClicked);
	}

	@Override
	protected void showEngineSpeed(boolean isStart, boolean isStopEvent, String speed) {
		
		if (!isAdded())
			return;
		// Engine state drives the engine widget, the road animation and both light icons.
		// isStopEvent and speed are not used.
		engineView.setEngineStatus(isStart);
		roadView.setActive(isStart);
		lightIcon1.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
		lightIcon2.setVisibility(isStart ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void showFrontLamp(boolean isOpen) {
		if (!isAdded())
			return;
		lightIcon1.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		lightIcon2.setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showLockState(boolean isOpen) {
		if (!isAdded())
			return;
		// Exactly one of the two buttons is selected: isOpen true selects lock, and false selects
		// unlock.
		lockButton.setSelected(isOpen);
		unlockButton.setSelected(!isOpen);
	}

	@Override
	protected void showMileage(String distance) {
		if (!isAdded())
			return;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onPause() {
		super.onPause();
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
	}

	@Override
	protected void showLocateState(boolean isLocate, boolean isNetConnect, String ss) {
		if (!isAdded())
			return;
		if (isNetConnect) {
			try {
				// map the signal strength to a drawable level from 1 to 5
				int ssi =(Integer.parseInt(ss) + 5) / 10;
				// Worked examples: "8" gives 13/10 = 1. "0" gives 0, which is raised to 1, so a
				// connected network never shows level 0, the level used when there is no
				// connection. "75" gives 8, which is clamped to 5.
				if (ssi > 5) {
					ssi = 5;
				}
				if (ssi <= 0)
					ssi = 1;
				netStatusIcon.getDrawable().setLevel(ssi);
				
			} catch (Exception e) {
				// A non-numeric ss makes parseInt throw, which leaves the network level unchanged.
				// The GPS state below is still updated.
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
		// The button's selected flag and the icon's visibility both follow isOpen. When the box is
		// closed, GONE also removes the icon from the layout.
		tailBoxButton.setSelected(isOpen);
		tailBoxIcon.setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onAirStatus(AirStatusEvent event) {
		
	}
}
