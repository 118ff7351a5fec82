/*
 * Lets the user search for a park by keyword and keeps a recent-first history of picked parks.
 * Typing into the search box sends an AMap input-tips query. Usable tips become ParkList rows in
 * the results list, and an empty box shows the history list instead. Picking a row moves that park
 * to the front of the history and opens LRLookParkListActivity or LRLookParkActivity with the park
 * attached, depending on the "isParkList" extra. The history is read from the external
 * "lr_map_search" file in onStart and written back as JSON in onStop and onDestroy.
 */
package com.valridex.client.activity.longRent;

import android.Manifest;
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
import com.valridex.client.model.son.ParkList;

import adapter.ParkAdapter;

import app.base.BaseTemplateActivity;

import app.adapter2.HeaderFooterAdapter;

import app.ActivityStack;
import app.EmojiInputFilter;
import app.KeyboardUtils;

import app.fileutil.FileUtils;

import json.JsonUtils;

import permission.PermissionHelper;

import http.ApiClient;

import util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own text changes, clicks, editor actions, result-row binding and clicks, and
 * AMap tip responses, so every callback works on the fields below.
 */
public class LRParkSearchActivity extends BaseTemplateActivity implements TextWatcher, View.OnClickListener, HeaderFooterAdapter.OnItemSelectListener, HeaderFooterAdapter.OnItemClickListener, TextView.OnEditorActionListener, Inputtips.InputtipsListener {

    private String mapSearchKeyword;
    /**
     * parkAdapter is built on this same list object, so it is only changed in place and then
     * notified, never reassigned.
     */
    private List<ParkList> historyParks;//历史搜索
    private HeaderFooterAdapter<ParkList> searchAdapter;
    private ParkAdapter parkAdapter;
    private RecyclerView parkRecyclerView;
    private RecyclerView searchRecyclerView;
    /**
     * searchAdapter holds this same list, which each successful tip response clears and refills.
     */
    private List<ParkList> searchResults;
    private EditText searchEdit;
    private View mapDefaultImage;

    @Override
    protected boolean useTemplate() {
        return false;
    }

    /**
     * Returns false so the touch is not consumed and the RecyclerView still scrolls after the
     * keyboard is hidden.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_lr_park_search);

        searchResults = new ArrayList<>();

        new ApiClient();
        Intent intent = getIntent();
        mapSearchKeyword = intent.getStringExtra("parkMapSearch");
        historyParks = new ArrayList<>();
        parkAdapter = new ParkAdapter(getApplicationContext(), historyParks);


        parkRecyclerView = findViewById(R.id.park_search_recyclerView);
        parkRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        parkRecyclerView.setAdapter(parkAdapter);
        // Moves the tapped history entry to the front without trimming the list, then leaves.
        // onStop saves the new order.
        parkAdapter.setOnItemClickListener((holder, position) -> {
            ParkList parkInfo = historyParks.get(position);

            //原来数据重上排移除
            historyParks.remove(position);
            historyParks.add(0, parkInfo);


            Intent intent1 = new Intent();
            // Missing extra defaults to false, which opens LRLookParkActivity.
            if(this.getIntent().getBooleanExtra("isParkList",false)) {
                intent1.setClass(getAppContext(), LRLookParkListActivity.class);
            } else {
                intent1.setClass(getAppContext(), LRLookParkActivity.class);
            }
            intent1.putExtra("parkInfo", parkInfo);
            startIntent(intent1);
            finish();
        });

        searchRecyclerView = findViewById(R.id.search_recycler_view);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new HeaderFooterAdapter<>(getApplicationContext(), searchResults, R.layout.search_item);
        searchAdapter.setSelectListener(this);
        searchAdapter.setClickListener(this);
        searchRecyclerView.setAdapter(searchAdapter);

        searchEdit = findViewById(R.id.park_search_text);
        searchEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
        // The watcher is attached before the keyword is prefilled, so setText below already
        // triggers afterTextChanged, which switches to the results layout and starts a tip search.
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        if(!StringUtils.isEmptyOrNull(mapSearchKeyword)) {
            searchEdit.setText(mapSearchKeyword);
        }
        // Places the cursor after any prefilled keyword. On an empty box this is position 0.
        searchEdit.setSelection(searchEdit.getText().length());

        mapDefaultImage = findViewById(R.id.search_map_default_image);
        // Stays hidden until the first tip response decides whether there are results.
        mapDefaultImage.setVisibility(View.INVISIBLE);
        searchRecyclerView.setOnTouchListener(this::hideKeyboardOnTouch);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box shows the history panel and a non-empty box shows the results panel.
        // searchTips then ignores the empty case, so the old results stay in the hidden list.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void searchTips(String s) {
        if (!StringUtils.isEmptyOrNull(s)) {
            // Queries are limited to the city held by appData. The response comes back
            // asynchronously in onGetInputtips.
            InputtipsQuery inputquery = new InputtipsQuery(s, appData.getCity());
            Inputtips inputTips = new Inputtips(getApplicationContext(), inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // On a failure code the previous results and the placeholder image are left as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (searchResults != null) {
                searchResults.clear();
            }

            new StringBuilder().append(list.size());
            for (Tip tip : list) {

                new StringBuilder().append("name:").append(tip.getName()).append(" address:").append(tip.getAddress()).append(" point:{").append(tip.getPoint()).append("}");
                ParkList parkInfo = new ParkList();
                // Tips lacking a name, an address or a point are dropped. The ParkList made for
                // them is discarded, so the results can be shorter than the tip list.
                if (!StringUtils.isEmptyOrNull(tip.getName()) && !StringUtils.isEmptyOrNull(tip.getAddress()) && tip.getPoint() != null) {

                    parkInfo.setParkName(tip.getName());
                    parkInfo.setAddress(tip.getAddress());
                    parkInfo.setwLatitude(String.valueOf(tip.getPoint().getLatitude()));
                    parkInfo.setwLongitude(String.valueOf(tip.getPoint().getLongitude()));
                    parkInfo.setGaoDe(true);
                    searchResults.add(parkInfo);
                }
            }

            searchAdapter.notifyDataSetChanged();
            // The placeholder image shows only when no usable tip remained.
            mapDefaultImage.setVisibility(searchResults.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            new StringBuilder().append(rCode);
        }
    }

    @Override
    public void onItemSelect(View view, int position) {
        ParkList parkInfo = searchResults.get(position);
        TextView parkName = view.findViewById(R.id.search_item__text_park_name);
        TextView parkAdd = view.findViewById(R.id.search_item__text_park_add);
        // Row-binding callback: fills the name and address views of a results row from the
        // ParkList at that position.
        parkName.setText(parkInfo.getParkName());
        parkAdd.setText(parkInfo.getAddress());
    }

    @Override
    public void onItemClick(View view, int position) {
        ParkList parkInfo = searchResults.get(position);
        //如果存在原来数据删除
        for (int i = historyParks.size() - 1; i >= 0; i--) {
            if (historyParks.get(i).getParkName().equals(parkInfo.getParkName())) {
                historyParks.remove(i);
            }
        }
        //添加在首位
        historyParks.add(0, parkInfo);
        // Keeps at most three entries. For example, history [A,B,C] plus a pick of D becomes
        // [D,A,B,C], then index 3 is removed, giving [D,A,B]. Picking B from [A,B,C] gives [B,A,C]
        // and nothing is trimmed.
        if (historyParks.size() > 3) {
            historyParks.remove(3);
        }
        parkAdapter.notifyDataSetChanged();


        Intent intent = new Intent();
        if(this.getIntent().getBooleanExtra("isParkList",false)) {
            intent.setClass(getAppContext(), LRLookParkListActivity.class);
        } else {
            intent.setClass(getAppContext(), LRLookParkActivity.class);
        }

        intent.putExtra("parkInfo", parkInfo);
        startIntent(intent);
        finish();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_park_search_map: {
                // The map screen opens only after all four permissions are granted. It gets no
                // parkInfo extra, unlike the list clicks.
                checkPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        if(getIntent().getBooleanExtra("isParkList",false)) {
                            intent.setClass(getAppContext(), LRLookParkListActivity.class);
                        } else {
                            intent.setClass(getAppContext(), LRLookParkActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onDenied(String[] deniedPermission) {
                        showPermissionDenied();
                    }
                });
                break;
            }
            case R.id.park_search_clean: {
                // Deletes the saved history file and empties the in-memory list. Because the list
                // is now empty, the next onStop writes an empty JSON list back.
                File parkSearch = new File(FileUtils.getExternalDir(getApplicationContext(), "file"), "lr_map_search");
                FileUtils.deleteRecursively(parkSearch);
                historyParks.clear();
                parkAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.map_back_image: {
                finish();
                break;
            }
            case R.id.park_search_finish: {
                // Closes any open look-park screens of both kinds through ActivityStack, then this
                // screen.
                ActivityStack.getInstance().finishClass(LRLookParkActivity.class);
                ActivityStack.getInstance().finishClass(LRLookParkListActivity.class);
                finish();
                break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        //保存搜索
        String json = JsonUtils.toJson(historyParks);
        new StringBuilder().append("json --- ").append(json);

        // Overwrites (append false) the same file that onStart reads, so the history survives this
        // activity.
        File f = new File(FileUtils.getExternalDir(getApplicationContext(), "file"), "lr_map_search");
        FileUtils.writeFile(f, json, false);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //没有搜索结果时点击搜索：隐藏软键盘并重新搜索
        if (searchResults.size() == 0 && actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputmanger = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The text is trimmed here but not in afterTextChanged, so a query of only spaces goes
            // out there and is skipped here.
            searchTips(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        String json;
        File parkSearch = new File(FileUtils.getExternalDir(getApplicationContext(), "file"), "lr_map_search");
        json = FileUtils.readFile(parkSearch);
        new StringBuilder().append("json --- ").append(json);
        // Clearing first stops the saved entries from being added again on every onStart. An empty
        // or unreadable file leaves the history empty.
        historyParks.clear();
        if (StringUtils.isEmptyOrNull(json)) {
            historyParks.clear();
        } else {

            // Gson restores the list that JsonUtils wrote in onStop and onDestroy.
            historyParks.addAll(new Gson().fromJson(json, new TypeToken<List<ParkList>>() {
            }.getType()));
        }

        parkAdapter.notifyDataSetChanged();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Saves on each stop, including the stop before finish() and whenever the screen is left,
        // so reorders and trims are kept.
        String json = JsonUtils.toJson(historyParks);
        new StringBuilder().append("json --- ").append(json);
        File f = new File(FileUtils.getExternalDir(getApplicationContext(), "file"), "lr_map_search");
        FileUtils.writeFile(f, json, false);
        super.onStop();
    }

    @Override
    protected void onDelayedInit() {
        // Shows the keyboard on the search box unless the screen is already closing.
        if(isFinishing()) {
            return;
        }
        if(searchEdit != null) {
            KeyboardUtils.showKeyboard(searchEdit);
        }
    }
}
