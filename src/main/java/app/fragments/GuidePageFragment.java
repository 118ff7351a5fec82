/*
 * One page of an onboarding pager. Its index, set through setPageIndex before the fragment is
 * shown, selects the caption and image, and only index 2 makes the start button visible. All
 * margins are fractions of screenHeight, with a separate set for screens whose height-to-width
 * ratio exceeds 1.85. The start button records that the guide was shown, then opens the home
 * screen. When the "isNoFirst" flag is not set, it also opens the login screen on top. Finally it
 * finishes the host activity.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.activity.LoginActivity;
import com.valridex.client.activity.NewHomeActivity;

import app.base.BaseFragment;

import util.DecimalUtils;

import app.prefs.UserPrefs;

public class GuidePageFragment extends BaseFragment {

    private View rootView;

    private int guidePageIndex;

    /**
     * Returns this for chaining, for example new GuidePageFragment().setPageIndex(1). It must be
     * called before onActivityCreated; an unset index stays 0, which gives the first page.
     */
    public GuidePageFragment setPageIndex(int i) {
        guidePageIndex = i;
        return this;
    }

    private boolean tallScreen = false;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The ratio is rounded to 3 decimals before the comparison. For example, 1080x2340 gives
        // 2.167 and counts as tall, while 1080x1920 gives 1.778 and does not.
        tallScreen = DecimalUtils.divideDoubles(screenHeight, screenWidth, 3).floatValue() > 1.85F;

        "".equals("phoneScreen ---- " + screenWidth + "x" + screenHeight + " --- " + DecimalUtils.divideDoubles(screenHeight, screenWidth, 3).floatValue() + " --- " + tallScreen);

        ImageView  imageView  = rootView.findViewById(R.id.guide_page_frag_image);
        TextView   textView   = rootView.findViewById(R.id.guide_page_frag_text);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // The int cast truncates: on a 1920 px high screen that is not tall, 1920 * 0.369 = 708.48
        // gives a bottom margin of 708 px.
        int bottomMargin = (int)(screenHeight * (tallScreen ? 0.366 : 0.369));
        lp.setMargins(0, 0, 0, bottomMargin);
        textView.setLayoutParams(lp);

        TextView button = rootView.findViewById(R.id.guide_page_frag_but);
        button.setOnClickListener(this::enterApp);
        lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // With the same 1920 px screen, the button margin is 1920 * 0.175 = 336 px; on a 2340 px
        // tall screen it is 2340 * 0.201 = 470.34, which gives 470 px.
        bottomMargin = (int)(screenHeight * (tallScreen ? 0.201 : 0.175));
        lp.setMargins(0, 0, 0, bottomMargin);
        button.setLayoutParams(lp);

        // Indexes outside 0 to 2 leave the image, caption and button visibility as the layout
        // defines them, keeping only the margins set above.
        switch (guidePageIndex) {
            // 第一页
            case 0 :
                textView.setText("新体验 新感觉");
                lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                lp.setMargins(0, (int) (screenHeight * (tallScreen ? 0.227 : 0.14)), 0, 0);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.guide_page_01);
                button.setVisibility(View.GONE);
                break;
            // 第二页
            case 1 :
                textView.setText("寻找车场更简单");
                lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                lp.setMargins(0, (int) (screenHeight * (tallScreen ? 0.209 : 0.117)), 0, 0);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.guide_page_02);
                button.setVisibility(View.GONE);
                break;
            // 第三页
            case 2 :
                textView.setText("隐私保护更贴心");
                lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                lp.setMargins(0, (int) (screenHeight * (tallScreen ? 0.219 : 0.13)), 0, 0);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(R.drawable.guide_page_03);
                button.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 开始使用
     */
    private void enterApp(View view) {
        UserPrefs userPrefs = new UserPrefs();
        // Stores the version string under "showGuidePageVersion" before navigating, so the record
        // is saved whichever branch runs.
        userPrefs.setString("showGuidePageVersion", "6.5.0");
        // A missing key reads as false, so a fresh install is treated as a first launch.
        Boolean notFirstLaunch = userPrefs.getBooleanOrFalse("isNoFirst");
        if (notFirstLaunch) { // 是否第一次登陆
            startClassSafely(NewHomeActivity.class);
        } else {
            // Home is started before login so that login sits above home in the back stack.
            Intent homeIntent = new Intent();
            homeIntent.setClass(getBaseActivity(), NewHomeActivity.class);
            startActivity(homeIntent);
            startClassSafely(LoginActivity.class);
        }
        // Finishing the host activity removes the guide from the back stack after either branch.
        getBaseActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.guide_page_frag, container, false);
        return rootView;
    }


}
