/*
 * Shows a carousel of adverts that is fetched again every time the activity starts. onCreate
 * builds the API client and the banner's click delegate and image adapter. onStart then calls
 * requestAdverts, whose success callback rebuilds advertList, sets the banner's visibility and
 * hands the parsed list to the banner. A tapped item either launches a custom-scheme intent or
 * opens its URL in PublishActivity. If login is required, the pending intent is first stored under
 * the "loginStartIntent" extra and LoginActivity is opened instead. Closing by finish or back sets
 * the window's alpha to zero.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.valridex.client.R;
import com.valridex.client.model.Advert;
import com.valridex.client.model.Adverts;
import com.valridex.client.model.InfoPost;

import app.AppConfig;
import app.Logger;
import app.base.BaseTemplateActivity;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import image.target.BitmapImageTarget;

import http.ApiClient;

import image.ImageLoader;

import callback.ResponseCallback;

import util.BitmapUtils;

public class HomepageAdsActivity extends BaseTemplateActivity implements View.OnClickListener {

    private ApiClient httpClient;
    private BGABanner banner;
    /**
     * Starts empty in initBanner and is only ever read by containsAll in the success callback.
     */
    private List<Adverts> shownAdverts;
    /**
     * Rebuilt from scratch on each successful response; its size alone decides whether the banner
     * is shown.
     */
    private List<Adverts> advertList;
    /**
     * After each success this field points at the list object returned by the parser, and that
     * same object is what the banner receives as data.
     */
    private List<Adverts> latestAdverts;


    /**
     * Builds one getAdvert request for the "mainWelfare" advert type and posts it as a one-element
     * array. The request carries the screen size plus the stored user id and topic.
     */
    private void requestAdverts() {
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("activity");
        infoPost.setMethod("getAdvert");
        infoPost.setPmParkId("");
        infoPost.setAdvertType("mainWelfare");
        infoPost.setSecondResolution(AppConfig.screenSpec);
        // screenWidth and screenHeight come from the base activity and fill
        // AppConfig.screenSpecFormat in that order.
        infoPost.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));
        infoPost.setUserId(appData.getString("userid"));
        infoPost.setTopic(appData.getString("topic"));
        httpClient.postWithTag(
                "NewHomeActivity_getMainAdvert",
                "https://api.example/tcserver/gateway",
                new InfoPost[]{infoPost},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Loading is dismissed before either early return, so the indicator is
                        // cleared even when the response is ignored.
                        dismissLoading();
                        Logger.logVerbose("福利社轮播图接口json----" + result);
                        Advert advertResult = JsonUtils.fromJson(result, Advert.class);
                        // Only an isSuccess of 0 is handled; any other value leaves the lists and
                        // banner as they were.
                        if (advertResult.getIsSuccess() != 0) {
                            return;
                        }
                        // onDestroy nulls the banner, so a response that arrives after destruction
                        // stops here.
                        if (banner == null) {
                            return;
                        }
                        List<Adverts> receivedAdverts = advertResult.getAdverts();

                        // Empties the list from the previous response before the field is pointed
                        // at the new list.
                        latestAdverts.clear();
                        latestAdverts = advertResult.getAdverts();

                        // Clearing first means a null or empty response leaves advertList empty
                        // rather than holding stale adverts.
                        HomepageAdsActivity.this.advertList.clear();
                        if (receivedAdverts != null && receivedAdverts.size() > 0) {
                            HomepageAdsActivity.this.advertList.addAll(receivedAdverts);
                        }
                        if (HomepageAdsActivity.this.advertList.size() == 0) {
                            // INVISIBLE hides the banner but keeps its layout space.
                            banner.setVisibility(View.INVISIBLE);
                        } else {
                            banner.setVisibility(View.VISIBLE);
                        }
                        // Because shownAdverts stays empty, containsAll is true only when
                        // advertList is empty. For example, three received adverts give false, so
                        // setData runs with them, while zero adverts skip setData.
                        if (!shownAdverts.containsAll(HomepageAdsActivity.this.advertList)) {
                            banner.setData(R.layout.item_fresco, latestAdverts, null);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        new StringBuilder().append("NewHomeActivity_getMainAdvert_onFailure").append(result);
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Creates the three lists before any callback can clear them and attaches the delegate and
     * adapter. Because onCreate runs before onStart, this always happens before requestAdverts.
     */
    private void initBanner() {
        advertList = new ArrayList<>();
        shownAdverts = new ArrayList<>();
        latestAdverts = new ArrayList<>();

        banner = findViewById(R.id.banner_fresco_demo_content);
        banner.setDelegate(new BGABanner.Delegate<CardView, Adverts>() {
            // Resolves a tapped advert's URL into a destination and applies the login requirement
            // before navigating.
            @Override
            public void onBannerItemClick(BGABanner banner, CardView itemFrescoContent, Adverts adverts, int position) {
                String advertUrl = adverts.getAdvertUrl();
                // An item with a null or empty URL ignores the tap.
                if(null == advertUrl || "".equals(advertUrl))
                    return;
                // A custom-scheme URL is used as an intent action and acted on only if some
                // activity resolves it with MATCH_DEFAULT_ONLY; otherwise nothing happens.
                if(advertUrl.startsWith("tjdapp://")){
                    if (getPackageManager().resolveActivity(new Intent(advertUrl), PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        if (appData.isLoggedIn()) {
                            startIntent(new Intent(advertUrl));
                        } else {
                            // The intent is parked in the app-wide extras for LoginActivity.
                            // LoginActivity's back handler removes this key.
                            app.getExtras().put("loginStartIntent", new Intent(advertUrl));
                            startClass(LoginActivity.class);
                        }
                    }
                }else {
                    // Any other URL opens in PublishActivity, passed as the html extra.
                    Intent i = new Intent();
                    i.setClass(HomepageAdsActivity.this, PublishActivity.class);
                    i.putExtra("html", advertUrl);
                    // The marker is matched case-insensitively, so a URL containing
                    // "tjdappmustbelogin" sends a logged-out user to login with this intent saved.
                    if (advertUrl.toLowerCase().contains("TJDAPPMustBeLogin".toLowerCase()) && !appData.isLoggedIn()) {
                        app.getExtras().put("loginStartIntent", i);
                        startClass(LoginActivity.class);
                    }else {
                        startIntent(i);
                    }
                }
            }
        });
        banner.setAdapter(new BGABanner.Adapter<CardView, Adverts>() {
            // Loads the advert image as a center-cropped bitmap. The overridden setter then shows
            // a copy whose corners are rounded by the w_dp_6 dimension, in pixels.
            @Override
            public void fillBannerItem(BGABanner banner, CardView itemFrescoContent, final Adverts adverts, int position) {
                final ImageView mImageView = itemFrescoContent.findViewById(R.id.sdv_item_fresco_content);
                ImageLoader.with(getApplicationContext())
                        .load(adverts.getAdvertImgUrl())
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageTarget(mImageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    float round = getApplicationContext().getResources().getDimension(R.dimen.w_dp_6);
                                    mImageView.setImageBitmap(BitmapUtils.roundCorners(resource, round));
                                }
                            });
            }
        });

    }

    /**
     * The layout must be set before initBanner looks up the banner view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_ads);

        httpClient = new ApiClient(getApplicationContext());
        initBanner();
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    /**
     * After finish is requested, the window's content is made fully transparent.
     */
    @Override
    public void finish() {
        super.finish();
        getWindow().getDecorView().setAlpha(0);
    }

    /**
     * Back goes through finish, so it gets the same alpha change.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the close image's id is handled; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_ads_img_close:
                finish();
                break;
        }
    }

    /**
     * Nulling the banner here is what the response callback's null check relies on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != banner){
            banner.A();
            banner = null;
        }
    }

    /**
     * Fetching here rather than in onCreate reloads the adverts each time the screen comes back
     * into view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        requestAdverts();
    }
}
