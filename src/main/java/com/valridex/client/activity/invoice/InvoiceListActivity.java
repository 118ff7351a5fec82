/*
 * Switches between two order-list fragments under a radio-button tab bar, sharing one container.
 * Each fragment is created when its tab is first shown and found again by its tag after the
 * activity is recreated, so it is not added twice. The "frag" intent extra picks the starting tab.
 * onNewIntent reselects the tab and refreshes whichever fragments exist. Clicks also handle back
 * and opening the invoice history screen.
 */
package com.valridex.client.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

import app.fragments.InvoiceChargeOrderFragment;
import app.fragments.InvoiceParkOrderFragment;

import util.StringUtils;

public class InvoiceListActivity extends BaseTemplateActivity implements View.OnClickListener {

    private InvoiceParkOrderFragment leftFragment;
    private InvoiceChargeOrderFragment rightFragment;

    private RadioGroup tabGroup;
    private RadioButton leftRadio;
    private RadioButton rightRadio;

    /**
     * Only the exact value "right" selects the right tab; null, empty or any other value selects
     * the left one.
     */
    private void selectTabFromIntent() {
        String tab = getIntent().getStringExtra("frag");
        if (StringUtils.isEmptyOrNull(tab) || !tab.equals("right"))
            leftRadio.setChecked(true);
        else
            rightRadio.setChecked(true);
    }

    /**
     * Decides from the radio states rather than checkedId: it shows the checked tab's fragment and
     * hides the other. commitNow applies the change at once, so the next call's getFragments check
     * sees the added fragment.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();

        if (leftRadio.isChecked()) {
            FragmentTransaction t = fm.beginTransaction();

            if (leftFragment == null) {
                leftFragment = new InvoiceParkOrderFragment();
            }
            // Prevents a second add when the fragment is already in the manager, for example after
            // being found by tag on recreation.
            if (!fm.getFragments().contains(leftFragment)) {
                t.add(R.id.invoice_list_view, leftFragment, "invoiceParkOrders");
            }
            if (rightFragment != null && fm.getFragments().contains(rightFragment)) {
                t.hide(rightFragment);
            }
            t.show(leftFragment);
            t.commitNow();

        } else {
            FragmentTransaction t = fm.beginTransaction();

            if (rightFragment == null) {
                rightFragment = new InvoiceChargeOrderFragment();
            }
            if (!fm.getFragments().contains(rightFragment)) {
                t.add(R.id.invoice_list_view, rightFragment, "invoiceChargeOrders");
            }
            if (leftFragment != null && fm.getFragments().contains(leftFragment)) {
                t.hide(leftFragment);
            }
            t.show(rightFragment);
            t.commitNow();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_list_back://返回
                onBackPressed();
                break;
            case R.id.invoice_history://开票记录
                startClass(InvoiceHistoryActivity.class);
                break;
        }
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar();
        setContentView(R.layout.activity_invoice_list);
        tabGroup = (RadioGroup) findViewById(R.id.invoice_list_radioGroup);
        tabGroup.setOnCheckedChangeListener(this::onCheckedChanged);
        leftRadio = (RadioButton) findViewById(R.id.invoice_list_radio_left);
        rightRadio = (RadioButton) findViewById(R.id.invoice_list_radio_right);
        // After a configuration change the manager keeps the fragments, so they are looked up by
        // the same tags used when adding them.
        leftFragment = (InvoiceParkOrderFragment) getSupportFragmentManager().findFragmentByTag("invoiceParkOrders");
        rightFragment = (InvoiceChargeOrderFragment) getSupportFragmentManager().findFragmentByTag("invoiceChargeOrders");
        selectTabFromIntent();
        // Called directly so a fragment is shown even if checking the radio did not fire the
        // listener; the id argument is not read.
        onCheckedChanged(tabGroup, leftRadio.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so selectTabFromIntent reads the new "frag" extra instead of
        // the first one.
        setIntent(intent);
        selectTabFromIntent();
        // only the tabs that were opened have a fragment
        if (leftFragment != null) {
            // Only tabs that have been opened have a fragment to refresh; a new intent never
            // creates one here.
            leftFragment.refresh();
        }
        if (rightFragment != null) {
            rightFragment.refresh();
        }
    }
}
