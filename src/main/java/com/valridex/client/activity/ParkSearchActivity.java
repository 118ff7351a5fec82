/*
 * Search screen for parking lots or, in charge mode, charging stations, combining server name
 * search, AMap input tips and a short recent-history list. Every text change runs afterTextChanged
 * and then searchTips, which either queries the gateway by name (three or more characters) or asks
 * AMap for tips directly; the results fill searchList, which searchAdapter shows. History is kept
 * in historyList, loaded from a per-mode cache file, refreshed against the server by id on delayed
 * init, and written back on stop and destroy. Picking an entry moves it to the front of history,
 * opens a detail or map screen and finishes this activity. tipRequestSeq links each tips request
 * to the search that started it, so late tips are dropped.
 */
package com.valridex.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ParkSearchData;
import com.valridex.client.model.ParkSearchInfo;

import app.adapter.ParkSearchAdapter;
import app.ActivityStack;
import app.EmojiInputFilter;
import app.KeyboardUtils;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.fileutil.FileUtils;
import json.JsonUtils;
import http.ApiClient;
import permission.PermissionHelper;
import util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own TextWatcher, editor action listener and AMap tips listener; of the three
 * text callbacks, only afterTextChanged does any work.
 */
public class ParkSearchActivity extends BaseTemplateActivity
        implements TextWatcher,
                View.OnClickListener,
                TextView.OnEditorActionListener,
                Inputtips.InputtipsListener {
    private View defaultImageView;
    /**
     * Initial keyword from the "parkMapSearch" extra; onCreate puts it in the edit text, which
     * starts a search right away.
     */
    private String mapSearchKeyword;
    /**
     * Handed to searchAdapter and changed in place, so each change must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private List<ParkSearchInfo> searchList;
    private ApiClient requestClient;
    private ParkSearchAdapter searchAdapter;
    private RecyclerView searchRecyclerView;
    /**
     * Handed to historyAdapter the same way; it is the only copy of history in memory and is what
     * gets serialized to cacheFileName.
     */
    private List<ParkSearchInfo> historyList;
    private ParkSearchAdapter historyAdapter;
    private RecyclerView historyRecyclerView;
    private EditText searchEditText;
    /**
     * "map_charge_search2" in charge mode, otherwise "map_search2", so park history and station
     * history are stored in separate files.
     */
    private String cacheFileName;
    /**
     * Parsed from the "isShowCharge" string extra; it picks station or park commands, the id field
     * used for history refresh, the cache file and the hint texts.
     */
    private boolean chargeMode;
    private TextView mapButton;
    /**
     * Incremented by each searchTips call; a tips listener captures the value when it is created
     * and forwards results only if the field still holds that value.
     */
    private int tipRequestSeq;

    /** 刷新历史记录中的车场信息 */
    private void loadParkHistory(List<String> parkIds) {
        // The ids are sent in one batch; the reply is then matched back to history entries by
        // parkId.
        InfoPost post = new InfoPost();
        post.setCommand("park");
        post.setMethod("getHistoryQueryDataByParkIds");
        post.setParkIds(parkIds);
        requestClient.request("https://mapi.example/tcserver/gateway", new InfoPost[] {post}, new ResponseCallback(){

            @Override
            public void onSuccess(String result) {
                // The reply can come back after the screen has closed or before the lists exist,
                // so it is dropped in those cases and never touches a dead adapter.
                if (isFinishing()) {
                    return;
                }
                if (historyList == null) {
                    return;
                }
                if (historyAdapter == null) {
                    return;
                }
                final ParkSearchData data = JsonUtils.fromJson(result,ParkSearchData.class);
                String isSuccess = data.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        // Each returned id is taken out of parkIds. Whatever is left afterwards
                        // had no data in the reply. For example, with ids [p1, p2, p3] and parks
                        // p1 and p3 returned, p1 and p3 are replaced in place and p2 is deleted
                        // from history.
                        for (ParkSearchInfo park : data.getParks()) {
                            // This mutates the same list that onDelayedInit built and passed in.
                            parkIds.remove(park.getParkId());
                            replaceHistoryPark(park, park.getParkId());
                        }
                        for (String staleParkId : parkIds) {
                            replaceHistoryPark(null, staleParkId);
                        }
                        historyAdapter.notifyDataSetChanged();
                        break;
                    case "1":
                        break;
                }
            }

            /** 列表替换 ParkName，没有新数据时移除 */
            private void replaceHistoryPark(ParkSearchInfo newHistory, String parkId) {
                // The loop breaks right after changing historyList, so iteration never continues
                // over a list that was just modified.
                for (ParkSearchInfo history : historyList) {
                    if (!parkId.equals(history.getParkId())) {
                        continue;
                    }
                    if (newHistory == null) {
                        historyList.remove(history);
                        break;
                    }
                    // The fresh entry is inserted at the old entry's index, which pushes the old
                    // one one place back, and the old one is then removed, so the history order
                    // stays the same.
                    historyList.add(historyList.indexOf(history), newHistory);
                    historyList.remove(history);
                    break;
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /** 刷新历史记录中的充电站信息 */
    private void loadStationHistory(List<String> stationIds) {
        // Same flow as loadParkHistory, but ids and matching use cpChargestationId and the reply's
        // stations list.
        InfoPost post = new InfoPost();
        post.setCommand("chargeStation");
        post.setMethod("getStationByIds");
        post.setStationIds(stationIds);
        requestClient.request("https://mapi.example/tcserver/gateway", new InfoPost[] {post}, new ResponseCallback(){

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                if (historyList == null) {
                    return;
                }
                if (historyAdapter == null) {
                    return;
                }
                final ParkSearchData data = JsonUtils.fromJson(result,ParkSearchData.class);
                String isSuccess = data.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        for (final ParkSearchInfo info : data.getStations()) {
                            // Matched ids are removed so that the ids left over at the end are
                            // exactly the stations the server no longer returned; those entries
                            // are dropped from history.
                            stationIds.remove(info.getCpChargestationId());
                            replaceHistoryStation(info, info.getCpChargestationId());
                        }
                        for (final String staleStationId : stationIds) {
                            replaceHistoryStation(null, staleStationId);
                        }
                        historyAdapter.notifyDataSetChanged();
                        break;
                    case "1":
                        break;
                }
            }

            /** 列表替换充电桩 stationName，没有新数据时移除 */
            private void replaceHistoryStation(ParkSearchInfo newHistory, String stationId) {
                for (ParkSearchInfo history : historyList) {
                    if (!stationId.equals(history.getCpChargestationId())) continue;
                    if (newHistory == null) {
                        historyList.remove(history);
                        break;
                    }
                    historyList.add(historyList.indexOf(history), newHistory);
                    historyList.remove(history);
                    break;
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /** 搜索列表触摸事件 */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onMapTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles item
        // clicks after the keyboard is hidden.
        hideKeyboard();
        return false;
    }

    /** 历史位置点击*/
    private void onHistoryItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
        // Moving the tapped item to index 0 makes it first when onStop or onDestroy writes the
        // history file.
        ParkSearchInfo info = historyList.get(position);
        historyList.remove(position);
        historyList.add(0, info);
        // 跳转
        Intent intent = new Intent();
        // Entries from AMap tips have no server id, so they open a map screen with their place
        // data; which map screen is chosen by this activity's "isParkList" extra.
        if (info.isGaoDe()) { // 高德地图信息
            if (getIntent().getBooleanExtra("isParkList", false)) {
                intent.setClass(getAppContext(), LookParkListActivity.class);
            } else {
                intent.setClass(getAppContext(), LookPark2Activity.class);
            }
            intent.putExtra("parkInfo", info.getParkList());
            // Only this path passes the charge mode to the map screen, as a string.
            intent.putExtra("isShowCharge", String.valueOf(chargeMode));
        } else {  //真实停车场/充电信息
            intent.setClass(getAppContext(),info.isStation() ? MapChargeInfoActivity.class : ParkInfoActivity.class);
            intent.putExtra("parkId", info.getParkId());
            intent.putExtra("stationId", info.getCpChargestationId());
            intent.putExtra("isLongRent", info.getIsLongRent());
            // canCharge is "true" only when isCharge equals "0"; the target screen is chosen by
            // isStation.
            intent.putExtra("canCharge", String.valueOf(info.getIsCharge().equals("0")));
        }
        startIntent(intent);
        finish();
    }

    /** Passes tips on only while no newer search has started. */
    private Inputtips.InputtipsListener tipsListener(final int seq) {
        // The lambda adapts this to the InputtipsListener interface and drops results once a newer
        // search has raised tipRequestSeq.
        return (list, rcode) -> {
            if (seq == tipRequestSeq) onGetInputtips(list, rcode);
        };
    }

    private void searchTips(String keyword) {
        // Every search, short or long, takes a new number, which invalidates tips still pending
        // from earlier searches.
        final int seq = ++tipRequestSeq;
        // Keywords of three or more characters go to the server with latitude and longitude 0.0;
        // shorter ones, including the empty string, skip the server.
        if(keyword.length() >= 3) queryParks(0.0,0.0,keyword);
        else {
            // The old results are cleared first because onGetInputtips only appends. Without this,
            // tips for the new keyword would be added after stale entries.
            searchList.clear();
            searchAdapter.notifyDataSetChanged();
            final InputtipsQuery inputTips = new InputtipsQuery(keyword, appData.getCity());
            Inputtips inputtips = new Inputtips(getApplicationContext(), inputTips);
            inputtips.setInputtipsListener(tipsListener(seq));
            inputtips.requestInputtipsAsyn();
        }
    }

    /** 列表栏点击 */
    private void onSearchItemClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
        final ParkSearchInfo info = searchList.get(position);
        // 放入历史记录列表中
        for (int j = historyList.size() - 1; j >= 0; j--) {
            if (info.isStation() && historyList.get(j).isStation()) {
                if (historyList.get(j).getStationName().equals(info.getStationName())) {
                    historyList.remove(j);
                }
            } else if (historyList.get(j).getParkName().equals(info.getParkName())) {
                historyList.remove(j);
            }
        }
        historyList.add(0, info);
        // Only one item was added, so a single removal brings a list of three back to three: [A,
        // B, C] plus D becomes [D, A, B, C], and removing index 3 leaves [D, A, B].
        if (historyList.size() > 3) {
            historyList.remove(3);
        }
        historyAdapter.notifyDataSetChanged();
        // 跳转
        Intent intent = new Intent();
        // Unlike the history path, this path does not pass "isShowCharge" to the map screen.
        if (info.isGaoDe()) { // 高德地图信息
            if (getIntent().getBooleanExtra("isParkList", false)) {
                intent.setClass(getAppContext(), LookParkListActivity.class);
            } else {
                intent.setClass(getAppContext(), LookPark2Activity.class);
            }
            intent.putExtra("parkInfo", info.getParkList());
        } else { // 真实停车场信息
            intent.setClass(getAppContext(),info.isStation() ? MapChargeInfoActivity.class : ParkInfoActivity.class);
            intent.putExtra("parkId", info.getParkId());
            intent.putExtra("stationId", info.getCpChargestationId());
            intent.putExtra("isLongRent", info.getIsLongRent());
            intent.putExtra("canCharge", String.valueOf(info.getIsCharge().equals("0")));
        }
        startIntent(intent);
        finish();
    }

    private void queryParks(double latitude, double longitude, String key) {
        // The current number is read here, not incremented, so tips started from this reply are
        // dropped if another search begins while the request is pending.
        final int seq = tipRequestSeq;
        InfoPost infoPost = new InfoPost();
        // Stations are searched by name and parks by parkName; both carry the coordinates and the
        // type "gaode".
        if (chargeMode) {
            infoPost.setCommand("chargeStation");
            infoPost.setMethod("queryStation");
            infoPost.setName(key);
        } else {
            infoPost.setCommand("park");
            infoPost.setMethod("queryParksByName");
            infoPost.setParkName(key);
        }
        infoPost.setLongitude(longitude);
        infoPost.setLatitude(latitude);
        infoPost.setType("gaode");

        requestClient.request("https://mapi.example/tcserver/gateway", new InfoPost[] {infoPost}, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                final ParkSearchData data = JsonUtils.fromJson(result,ParkSearchData.class);
                switch (data.getIsSuccess()) {
                    case "0":
                        // Clearing here, before tips are added, keeps the server results at the
                        // top of the list.
                        searchList.clear();
                        if(chargeMode) searchList.addAll(data.getStations());
                        else searchList.addAll(data.getParks());
                        searchAdapter.notifyDataSetChanged();
                        // When fewer than 20 results come back, AMap tips are requested too.
                        // onGetInputtips appends them until the result list holds 20.
                        if(searchList.size() < 20 && !StringUtils.isEmptyOrNull(key)) {
                            final InputtipsQuery inputTips = new InputtipsQuery(key, appData.getCity());
                            Inputtips inputtips = new Inputtips(getApplicationContext(), inputTips);
                            inputtips.setInputtipsListener(tipsListener(seq));
                            inputtips.requestInputtipsAsyn();
                        }
                        break;
                    case "1":
                        // Result "1" shows the server's own error text; any other value gets a
                        // generic message.
                        showTipDialog(data.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("未知异常");
                }
            }

            @Override
            public void onError(String msg) {
                showNetworkError();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text shows the history panel and hides the results panel; any text does the
        // reverse. The search still runs for empty text.
        if (StringUtils.isEmptyOrNull(s.toString())) {
            findViewById(R.id.park_search_history_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.park_search_list_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.park_search_history_layout).setVisibility(View.GONE);
            findViewById(R.id.park_search_list_layout).setVisibility(View.VISIBLE);
        }
        searchTips(s.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_park_search);

        // The lists and client must exist before setText below, because the text watcher starts a
        // search at once.
        searchList = new ArrayList<>();
        requestClient = new ApiClient();

        mapSearchKeyword = getIntent().getStringExtra("parkMapSearch");
        chargeMode = StringUtils.parseBooleanSafe(getIntent().getStringExtra("isShowCharge"));
        // The file name has to be set before onStop, onDestroy or delayed init read or write
        // history.
        cacheFileName = chargeMode ? "map_charge_search2" : "map_search2";

        // 历史搜索列表
        historyList = new ArrayList<>();
        historyAdapter = new ParkSearchAdapter(getApplicationContext(), historyList);
        historyRecyclerView = findViewById(R.id.park_search_recyclerView);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener((holder, position) -> {
            onHistoryItemClick(holder, position);
        });
        // 搜索列表栏
        searchRecyclerView = findViewById(R.id.search_recycler_view);
        searchRecyclerView.setLayoutManager(
                new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new ParkSearchAdapter(getApplicationContext(), searchList);
        searchRecyclerView.setAdapter(searchAdapter);
        // 列表栏点击 --- 跳转
        searchAdapter.setOnItemClickListener((holder, position) -> {
            onSearchItemClick(holder, position);
        });

        mapButton = findViewById(R.id.activity_park_search_map);

        searchEditText = findViewById(R.id.park_search_text);
        // Emoji characters are filtered out of the input.
        searchEditText.setFilters(new InputFilter[] {new EmojiInputFilter()});
        // 监听输入变化
        searchEditText.addTextChangedListener(this);
        // searchEditText 监听事件
        searchEditText.setOnEditorActionListener(this);

        if (!StringUtils.isEmptyOrNull(mapSearchKeyword)) {
            searchEditText.setText(mapSearchKeyword);
        }
        // Puts the cursor after any preset keyword.
        searchEditText.setSelection(searchEditText.getText().length());

        defaultImageView = findViewById(R.id.search_map_default_image);
        defaultImageView.setVisibility(View.INVISIBLE);

        // 触摸搜索列表时收起键盘
        searchRecyclerView.setOnTouchListener((View v, MotionEvent event) -> {
            return onMapTouch(v, event);
        });
    }

    @Override
    protected void onDestroy() {
        // The same write happens in onStop; writing again here stores any change made between stop
        // and destroy.
        String historyJson = JsonUtils.toJson(historyList);
        FileUtils.writeFile(
                new File(FileUtils.getExternalDir(getApplicationContext(), "file"), cacheFileName), historyJson,false);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.park_search_finish:// 关闭地图页面后返回
                // Closing search also closes both map screens held in ActivityStack, so the user
                // returns past them.
                ActivityStack.getInstance().finishClass(LookPark2Activity.class);
                ActivityStack.getInstance().finishClass(LookParkListActivity.class);
                finish();
                break;
            case R.id.activity_park_search_map:
                // The map screen opens only after these permissions are granted; if they are
                // denied, a message is shown and this screen stays open.
                checkPermissions(new String[] {android.Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent();
                                if (getIntent().getBooleanExtra("isParkList", false)) {
                                    intent.setClass(getAppContext(), LookParkListActivity.class);
                                } else {
                                    intent.setClass(getAppContext(), LookPark2Activity.class);
                                }
                                startActivity(intent);

                                finish();
                            }

                            @Override
                            public void onDenied(String[] permissions) {
                                showPermissionDenied();
                            }
                        });
                break;
                // 清除缓存
            case R.id.park_search_clean:
                // Both the file and the in-memory list are cleared; without the clear, onStop
                // would write the old entries back.
                FileUtils.deleteRecursively(
                        new File(FileUtils.getExternalDir(getApplicationContext(), "file"), cacheFileName));
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This runs only while no results are shown and the search key was pressed; returning true
        // consumes the action, and false leaves default handling in place.
        if (searchList.size() == 0 && actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm =
                    (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() must not be null here, which holds while the edit text that raised
            // the action has focus.
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String key = v.getText().toString().trim();
            searchTips(key);
            return true;
        }
        return false;
    }

    // 搜索联想结果
    @Override
    public void onGetInputtips(List<Tip> list, int rcode) {
        // Any rcode other than success leaves the list and the default image unchanged.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            for (Tip tip : list) {
                ParkSearchInfo info = new ParkSearchInfo();
                // Tips without a name, an address or a point are skipped, because the map screen
                // needs coordinates and the list shows name and address.
                if (StringUtils.isEmptyOrNull(tip.getName())
                        || StringUtils.isEmptyOrNull(tip.getAddress())
                        || tip.getPoint() == null) {
                    continue;
                }
                info.setParkName(tip.getName());
                info.setAddress(tip.getAddress());
                // Coordinates are stored as strings in the w-prefixed fields; setGaoDe(true) sends
                // taps on this entry to the map screens instead of detail screens.
                info.setwLatitude(String.valueOf(tip.getPoint().getLatitude()));
                info.setwLongitude(String.valueOf(tip.getPoint().getLongitude()));
                info.setGaoDe(true);
                // Tips past the 20th entry are still converted, but they are discarded here.
                if (searchList.size() < 20) {
                    searchList.add(info);
                }
            }
            searchAdapter.notifyDataSetChanged();
            // The default image appears only when neither the server nor AMap produced any entry.
            defaultImageView.setVisibility(searchList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        // History is reloaded from the file written in onStop, so edits made in other instances
        // sharing the same cache file show up on return.
        final String json =
                FileUtils.readFile(
                        new File(FileUtils.getExternalDir(getApplicationContext(), "file"), cacheFileName));
        historyList.clear();
        if (StringUtils.isEmptyOrNull(json)) {
            historyList.clear();
        } else {
            Gson gson = new Gson();
            // Gson needs a TypeToken to rebuild the generic list; a null or empty file simply
            // leaves the history empty.
            historyList.addAll(
                    gson.fromJson(json, new TypeToken<List<ParkSearchInfo>>() {}.getType()));
        }
        historyAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hint and map button text follow the mode each time the activity starts.
        if(chargeMode) {
            searchEditText.setHint(" 您想在哪里充电…");
            mapButton.setText("附近充电站");
        } else {
            searchEditText.setHint(" 您想在哪里停车…");
            mapButton.setText("附近停车场");
        }
    }

    @Override
    protected void onStop() {
        // Saving on every stop means history survives even if the process is killed before
        // onDestroy.
        String historyJson = JsonUtils.toJson(historyList);
        FileUtils.writeFile(
                new File(FileUtils.getExternalDir(getApplicationContext(), "file"), cacheFileName), historyJson,false);
        super.onStop();
    }

    @Override
    protected void onDelayedInit() {
        // The keyboard and history loading are deferred to this hook, which bails out if the
        // activity is already finishing.
        if (isFinishing()) {
            return;
        }
        if (searchEditText != null) {
            KeyboardUtils.showKeyboard(searchEditText);
        }
        final String json =
                FileUtils.readFile(
                        new File(FileUtils.getExternalDir(getApplicationContext(), "file"), cacheFileName));
        historyList.clear();
        if (StringUtils.isEmptyOrNull(json)) {
            historyList.clear();
        } else {
            Gson gson = new Gson();
            historyList.addAll(
                    gson.fromJson(json, new TypeToken<List<ParkSearchInfo>>() {}.getType()));
        }
        // Ids are collected by mode: station ids in charge mode, park ids otherwise; entries
        // without an id, such as AMap tips, are kept but never refreshed.
        List<String> parkIds = new ArrayList<>();
        for (ParkSearchInfo info : historyList) {
            if(chargeMode) {
                if (!StringUtils.isEmptyOrNull(info.getCpChargestationId())) {
                    parkIds.add(info.getCpChargestationId());
                }
            }else {
                if(!StringUtils.isEmptyOrNull(info.getParkId())) {
                    parkIds.add(info.getParkId());
                }
            }
        }
        // No request is sent when there are no ids; the cached history is shown as-is until a
        // refresh reply arrives.
        if (parkIds.size() > 0) {
            if(chargeMode) {
                loadStationHistory(parkIds);
            }else {
                loadParkHistory(parkIds);
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
