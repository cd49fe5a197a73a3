/*
 * Lists air-conditioning modes fetched from the server, filters them as the user types in a search
 * header, and sends the tapped mode for the current car. loadData fills allModes, which becomes
 * the adapter's list; the text watcher switches the adapter between allModes and a filtered list,
 * and a click reads whichever list is showing. Page start and end are reported to Umeng analytics
 * on resume and pause.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirCarMode;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ResultCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppDataManager;
import com.dev.lei.view.adapter.AirCarModeAdapter;
import com.dev.lei.view.adapter.BaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调模块设置
 */
public class AirModelSetActivity extends BaseListActivity<AirCarMode> {

  /**
   * The whole server list, kept intact so that clearing the search shows it again without
   * reloading.
   */
  private List<AirCarMode> allModes = new ArrayList<>();
  /**
   * Reused for every query and refilled on each text change.
   */
  private List<AirCarMode> filteredModes = new ArrayList<>();

  @Override
  void initLoadState() {
    super.initLoadState();
    // The server returns every mode in one response, so there is no paging.
    this.loadMoreEnabled = false;
  }

  @Override
  protected void loadData() {
    //查询空调
    ApiClient.getInstance().getAirCarModels(new ResultCallback<List<AirCarMode>> (){
      @Override
      public void onSuccess(List<AirCarMode> data, String message) {
        // Cleared only when the new list is in, so a reload replaces the list instead of appending
        // to it, and a failed one leaves the adapter's list (this same list) as it was.
        allModes.clear();
        allModes.addAll(data);
        onDataLoaded(true, null, allModes);
      }

      @Override
      public void onError(int code, String message, Throwable error) {
        // Message and code are joined with no separator; for example, "error" with code 500 gives
        // "error500".
        onDataLoaded(false, message + code, null);
      }
    });
  }

  @Override
  protected BaseAdapter<AirCarMode, BaseViewHolder> createAdapter() {
    return new AirCarModeAdapter();
  }

  @Override
  protected void init() {
    String title = getString(R.string.set_air_mode);
    TitleBarUtil.setTitleBar(titleBar, title, true, null);

    View rootView = View.inflate(this, R.layout.view_search, null);
    rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
    ImageView ivSearch = rootView.findViewById(R.id.iv_search);
    EditText etInput = rootView.findViewById(R.id.et_input);
    etInput.setHint(R.string.hint_input_key);
    etInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The query is trimmed and matched as a case-sensitive substring of each name; a blank
        // query shows the full list.
        String content = s.toString().trim();
        if (!StringUtils.isEmpty(content)) {
          filteredModes.clear();
          for (AirCarMode mode : allModes) {
            if (mode.getName().contains(content)) {
              filteredModes.add(mode);
            }
          }
          adapter.setNewData(filteredModes);
        } else {
          adapter.setNewData(allModes);
        }
      }
    });
    adapter.addHeaderView(rootView);
    adapter.setOnItemClickListener((adapter, view, position) -> {
      onModeItemClick(adapter, view, position);
    });
  }

  private void onModeItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Reads the list now showing, so in a filtered view a position selects the filtered mode;
    // positions outside that list are ignored.
    List<AirCarMode> dataModes = this.adapter.getData();
    if (position < 0 || position >= dataModes.size()) return;

    CarInfoBean carInfo = AppDataManager.getInstance().getCurrentCar();
    // With no current car the tap does nothing, and no loading indicator is shown.
    if (carInfo == null) return;

    showLoading(true);
    AirCarMode mode = dataModes.get(position);
    ApiClient.getInstance().setCarAirConditionModel(carInfo.getCarId(), mode.getId(), new ResultCallback<Object>() {
      @Override
      public void onSuccess(Object data, String message) {
        showLoading(false);
        showToast(message);
      }

      @Override
      public void onError(int code, String message, Throwable error) {
        showLoading(false);
        showToast(message + code);
      }
    });
  }

  public static void start() {
    Intent intent = new Intent(ActivityUtils.getTopActivity(), AirModelSetActivity.class);
    ActivityUtils.startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with onPageEnd and onPause in onPause, so each visit to the page is recorded once.
    MobclickAgent.onPageStart(pageName);
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(pageName);
    MobclickAgent.onPause(this);
  }
}
