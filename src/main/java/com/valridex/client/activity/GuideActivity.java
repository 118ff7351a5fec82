/*
 * Runs a three-page onboarding ViewPager whose page indicator is a RadioGroup. onCreate builds
 * three GuidePageFragment instances with indexes 0 to 2 and hands the list to
 * FragmentListPagerAdapter. It registers the activity as the page listener, so onPageSelected
 * checks the radio button that matches the selected page. The indicator's bottom margin is scaled
 * from the screen height.
 */
package com.valridex.client.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListPagerAdapter;
import app.base.BaseTemplateActivity;
import app.fragments.GuidePageFragment;

import com.valridex.client.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseTemplateActivity implements ViewPager.OnPageChangeListener {
    /**
     * List order is page order. Positions 0 to 2 map to the three radio buttons in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();

        setContentView(R.layout.activity_guide);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        RadioGroup rg = (RadioGroup) findViewById(R.id.guide_radioGroup);

        firstRadio = (RadioButton) findViewById(R.id.guide_pager_01);
        secondRadio = (RadioButton) findViewById(R.id.guide_pager_02);
        thirdRadio = (RadioButton) findViewById(R.id.guide_pager_03);

        fragments.add(new GuidePageFragment().setPageIndex(0));
        fragments.add(new GuidePageFragment().setPageIndex(1));
        fragments.add(new GuidePageFragment().setPageIndex(2));

        viewPager.setAdapter(new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rg.getLayoutParams();
        // The bottom margin is a fraction of screenHeight, larger on tall screens and truncated to
        // an int. For example, a height of 2000 gives 270 px on a tall screen and 194 px
        // otherwise.
        lp.setMargins(0, 0, 0, (int) (screenHeight * (isTallScreen ? 0.135 : 0.097)));
        rg.setLayoutParams(lp);
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 to 2 are handled, which matches the three pages added in onCreate. Any
        // other position leaves the radios unchanged.
        switch (position) {
            case 0:
                firstRadio.setChecked(true);
                break;
            case 1:
                secondRadio.setChecked(true);
                break;
            case 2:
                thirdRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
