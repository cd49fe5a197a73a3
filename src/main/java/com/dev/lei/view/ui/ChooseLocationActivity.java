/*
 * Lets the user pick a place from a Baidu map or from a keyword search, and hands the chosen point
 * and name back to the caller as the activity result. Once the map has loaded, each device
 * location fix moves the map to that spot. Each time the map stops moving, its centre becomes
 * centerPoint and a paged reverse geocode fills the map list with nearby places. Search mode swaps
 * that list for a second one, which is filled by paged nearby keyword searches around the same
 * centre as the user types. Confirming reads the checked address from the list that searchMode
 * selects.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AddressBean;
import com.dev.lei.operate.LocationHelper;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CarAddressAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocationActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {
    /**
     * Result code passed to setResult only when an address was checked; otherwise the caller gets
     * the platform's default result.
     */
    public static final int RESULT_CODE = 17;
    private TitleBar titleBar;
    private MapView mapView;
    private RecyclerView mapListView;
    private BaiduMap baiduMap;
    /**
     * Origin for both the reverse geocode and the keyword search; stays null until the first
     * onMapStatusChangeFinish.
     */
    private LatLng centerPoint;
    private GeoCoder geoCoder;
    /**
     * Next reverse-geocode page to request; reset to 0 for every new centre and advanced only
     * after a full page arrives.
     */
    private int reversePage = 0;
    /**
     * Used both as the requested page size and as the threshold that decides whether another page
     * may exist.
     */
    private int pageSize = 20;
    private boolean hasMoreReverse;
    private LocationHelper locationHelper;
    private CarAddressAdapter mapAdapter;
    private CarAddressAdapter searchAdapter;
    private LinearLayout searchLayout;
    private RelativeLayout searchButtonLayout;
    private EditText keywordEdit;
    private RecyclerView searchList;
    /**
     * Rebuilt for each keyword, and destroyed and set to null on every edit, so results for an
     * older keyword fail the identity check in its listener.
     */
    private PoiSearch poiSearch;
    private int poiPage;
    private boolean hasMorePoi;
    private String keyword = "";
    /**
     * 0 selects the map list and 1 the search list; confirmSelection reads the checked address
     * from the matching adapter.
     */
    private int searchMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        mapView = findView(R.id.map_view);
        mapListView = findView(R.id.rv_list);
        searchLayout = findView(R.id.ll_search);
        searchButtonLayout = findView(R.id.rl_search_btn);
        keywordEdit = findView(R.id.et_keyword);
        searchList = findView(R.id.rv_search);

        // 设置标题栏
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.business_address), true, new TitleBar.ButtonAction(getString(R.string.confirm)) {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        mapAdapter = new CarAddressAdapter();
        searchAdapter = new CarAddressAdapter();
        mapListView.setAdapter(mapAdapter);
        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mapListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Load-more is switched on here only for the search list.
        searchAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Reaching the end of either list requests its next page, using the page counter that the
        // last result handler left.
        mapAdapter.getLoadMoreModule().setOnLoadMoreListener(this::reverseGeoSearch);
        searchAdapter.getLoadMoreModule().setOnLoadMoreListener(this::poiSearch);

        initLocation();
        searchButtonLayout.setOnClickListener(this::onSearchClick);

        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit drops the running search first, so a late result for the previous
                // keyword is ignored.
                keyword = s.toString().trim();
                if (poiSearch != null) {
                    poiSearch.destroy();
                    poiSearch = null;
                }
                // An empty keyword clears the list and marks it ended, so scrolling cannot trigger
                // a search with no keyword.
                if(StringUtils.isEmpty(keyword)){
                    searchAdapter.setNewData(new ArrayList<>());
                    searchAdapter.getLoadMoreModule().loadMoreEnd();
                }else {
                    // A new keyword restarts at page 0, so its first result replaces the list
                    // instead of appending to it.
                    poiPage = 0;
                    poiSearch();
                }
            }
        });
    }

    /**
     * Runs from the title bar's confirm button and again from onDestroy while finishing. With
     * nothing checked, no result is set and the screen still closes.
     */
    private void confirmSelection(){
        AddressBean addressBean = searchMode ==0 ? mapAdapter.getCheckedAddress() : searchAdapter.getCheckedAddress();
        if (addressBean != null) {
            Intent data = new Intent();
            // The caller reads the point under "Address" and the place name under "addressName".
            data.putExtra("Address", addressBean.getLatLng());
            data.putExtra("addressName", addressBean.getName());
            setResult(RESULT_CODE, data);
        }
        finish();
    }

    /**
     * Returns early when the MapView yields no map; locationHelper and geoCoder then stay null.
     * Map listeners, location start and the geocoder are set up only in the map-loaded callback.
     */
    private void initLocation() {
        baiduMap = mapView.getMap();
        if (baiduMap == null) {
            return;
        }
        locationHelper = new LocationHelper();
        // Each location fix recentres the map, and through moveMapTo this starts a new reverse
        // geocode for that point.
        locationHelper.configure(0, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                moveMapTo(latLng);
            }
        });
        baiduMap.setOnMapLoadedCallback(this::initMapListeners);
    }

    private void initMapListeners() {
        baiduMap.setOnMapStatusChangeListener(this);
        locationHelper.start();
        // The geocoder is created here, so reverseGeoSearch depends on this callback having run.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(reverseGeoListener);
    }

    private void onSearchClick(View v){
        switchSearchMode(true);
    }

    private void onCancelClick(View v){
        switchSearchMode(false);
    }

    /**
     * Requests one page of places within 8000 m of centerPoint at the current reversePage. The
     * answer arrives in reverseGeoListener.
     */
    private void reverseGeoSearch() {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .newVersion(1)
                .location(centerPoint)
                .pageNum(reversePage)
                .pageSize(pageSize).radius(8000)
        );
    }

    OnGetGeoCoderResultListener reverseGeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Results can arrive after the screen has closed; they are dropped then, so the
            // adapter is not touched.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
            List<AddressBean> d = new ArrayList<>();
            if (poiList != null) {
                // A full page suggests more may follow. For example, 20 places means another page
                // is expected, while 13 places ends loading.
                hasMoreReverse = poiList.size() >= pageSize;
                for (PoiInfo poiInfo : poiList) {
                    d.add(new AddressBean(poiInfo.name, poiInfo.address, false, poiInfo.location));
                }
            } else {
                hasMoreReverse = false;
            }
            // Page 0 belongs to a new centre and replaces the list; later pages append to it.
            if(reversePage ==0){
                mapAdapter.setNewData(d);
            }else {
                mapAdapter.addData(d);
            }
            if (hasMoreReverse) {
                // The page advances only when more is expected, so the next load-more asks for the
                // following page.
                reversePage++;
                mapAdapter.getLoadMoreModule().loadMoreComplete();
            }else {
                mapAdapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    };

    /**
     * Creates the PoiSearch lazily for the current keyword and captures it in search. The listener
     * compares that captured instance with the field, and after a keyword change the field holds
     * null or a newer instance, so the stale result is dropped.
     */
    private void poiSearch(){
        if(poiSearch == null){
            final PoiSearch search = PoiSearch.newInstance();
            poiSearch = search;
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    if (isFinishing() || isDestroyed() || search != poiSearch) {
                        return;
                    }
                    List<AddressBean> d = new ArrayList<>();
                    // Cleared first, so any path below that does not set it ends loading.
                    hasMorePoi = false;
                    if(poiResult.error == SearchResult.ERRORNO.NO_ERROR){
                        List<PoiInfo> allPoi = poiResult.getAllPoi();
                        if(allPoi != null && allPoi.size()>0){
                            for (PoiInfo poiInfo : allPoi) {
                                d.add(new AddressBean(poiInfo.name, poiInfo.address, false, poiInfo.location));
                            }
                            // The request sets no page size, and at least 10 places is taken to
                            // mean more may follow. For example, 10 places advances poiPage, while
                            // 7 places ends the list.
                            hasMorePoi = d.size()>=10;
                        }
                    }else if(poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
                        hasMorePoi = false;
                    }else{
                        // Any other error shows the error code in a toast and ends loading.
                        ToastUtils.showShort("搜索失败:"+poiResult.error);
                        hasMorePoi = false;
                    }
                    if(poiPage ==0){
                        searchAdapter.setNewData(d);
                    }else {
                        searchAdapter.addData(d);
                    }
                    if (hasMorePoi) {
                        searchAdapter.getLoadMoreModule().loadMoreComplete();
                        poiPage++;
                    }else {
                        searchAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                }
            });
        }
        // Searches within 50000 m of the current map centre, using the current keyword and page.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .location(centerPoint).radius(50000)
                .keyword(keyword)
                .pageNum(poiPage)
        );
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Converts the status's target screen point into a map coordinate through the projection, then
     * starts a fresh reverse-geocode paging for that centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (baiduMap == null) {
            return;
        }
        LatLng newCentre = baiduMap.getProjection().fromScreenLocation(mapStatus.targetScreen);
        // A centre that was already searched is not requested again.
        if (centerPoint != null && newCentre != null && newCentre.latitude == centerPoint.latitude
                && newCentre.longitude == centerPoint.longitude) {
            return;
        }
        centerPoint = newCentre;
        // A new centre restarts paging, so its results replace the list.
        reversePage = 0;
        hasMoreReverse = true;
        reverseGeoSearch();
    }

    /**
     * Zooms to level 17 on the point, then calls the finish handler itself with the new status.
     * This starts the reverse geocode; if the map later reports the same centre, the equality
     * check skips a repeat search.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng)
                .zoom(17)
                .build());
        baiduMap.setMapStatus(mapStatusUpdate);
        onMapStatusChangeFinish(baiduMap.getMapStatus());
    }


    /**
     * Toggles which list and which search bar are visible. Leaving search clears the text, and
     * through the TextWatcher this also empties the search list and destroys the PoiSearch.
     */
    private void switchSearchMode(boolean isSearch){
        searchMode = isSearch ? 1 : 0;
        searchList.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        mapListView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        searchLayout.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        searchButtonLayout.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        keywordEdit.setEnabled(isSearch);
        if(isSearch){
            keywordEdit.requestFocus();
            keywordEdit.findFocus();
            KeyboardUtils.showSoftInput(keywordEdit);
        }else{
            // Clearing the text here is what resets the search state through afterTextChanged.
            keywordEdit.setText("");
            KeyboardUtils.hideSoftInput(keywordEdit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While finishing, the currently checked address is read again and passed to setResult.
        if (isFinishing()) {
            confirmSelection();
        }
        if (locationHelper != null) {
            locationHelper.release();
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }

        // Set to null after destroy, so a late callback fails the identity check in the listener.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        baiduMap = null;
    }
}
