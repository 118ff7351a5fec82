/*
 * Lists the user's orders in two tabs, parking and charging, each a fragment in order_list_layout
 * that is added once and then shown or hidden as the radio group changes. Logged-out users are
 * sent to login and the screen finishes before any view is wired. Fragments are first looked up by
 * tag, so after recreation the existing instances are reused instead of added again. A delayed
 * init step fetches payment info and reports any exception through Bugly.
 */
package com.valridex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseTemplateActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;

import core.AppContext;

import app.fragments.ChargeOrderListFragment;
import app.fragments.ParkOrderListFragment;

import pay.PayManager;

public class OrderListActivity extends BaseTemplateActivity implements View.OnClickListener
{
	private RadioButton parkOrderRadio;

	private ParkOrderListFragment parkOrderFragment;
	private ChargeOrderListFragment chargeOrderFragment;

	@Override
	protected boolean useTemplate()
	{
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setLightStatusBar();
		setContentView(R.layout.activity_order_list);

		// Returning right after finish keeps the fragment setup below from running without a
		// login.
		if (!appData.isLoggedIn())
		{
			startClassSafely(LoginActivity.class);
			finish();
			return;
		}

		parkOrderRadio = findViewById(R.id.order_list_parkOrder_radio);
		RadioButton chargeOrderRadio = findViewById(R.id.order_list_chargeOrder_radio);

		findViewById(R.id.action_bar_layout_back).setOnClickListener(this);

		((RadioGroup) findViewById(R.id.order_list_radioGroup)).setOnCheckedChangeListener(this::onOrderTypeChanged);

		FrameLayout orderListLayout = findViewById(R.id.order_list_layout);
		// Fragments the manager kept across recreation are found under the same tags used in add,
		// so switchOrderFragment reuses them.
		parkOrderFragment = (ParkOrderListFragment) getSupportFragmentManager().findFragmentByTag("parkOrderList");
		chargeOrderFragment = (ChargeOrderListFragment) getSupportFragmentManager().findFragmentByTag("chargeOrderList");
		switchOrderFragment();
	}

	public void onOrderTypeChanged(RadioGroup radioGroup, int checkedId)
	{
		switchOrderFragment();
	}

	/**
	 * 切换订单列表显示页面
	 */
	private void switchOrderFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		// With the park tab checked the park list shows; in any other state, including the charge
		// tab, the charge list shows.
		if (parkOrderRadio.isChecked())
		{
			FragmentTransaction transaction = fm.beginTransaction();

			if (parkOrderFragment == null)
			{
				parkOrderFragment = new ParkOrderListFragment();
			}

			// Adds the fragment only when the manager does not hold it yet, so no second copy
			// lands under the same tag.
			if (!fm.getFragments().contains(parkOrderFragment))
			{
				transaction.add(R.id.order_list_layout, parkOrderFragment, "parkOrderList");
			}

			// The other list is hidden rather than removed, so the manager keeps its instance for
			// the next switch.
			if (chargeOrderFragment != null && fm.getFragments().contains(chargeOrderFragment))
			{
				transaction.hide(chargeOrderFragment);
			}

			transaction.show(parkOrderFragment);
			transaction.commit();
		}
		else
		{
			FragmentTransaction transaction = fm.beginTransaction();

			if (chargeOrderFragment == null)
			{
				chargeOrderFragment = new ChargeOrderListFragment();
			}

			if (!fm.getFragments().contains(chargeOrderFragment))
			{
				transaction.add(R.id.order_list_layout, chargeOrderFragment, "chargeOrderList");
			}

			if (parkOrderFragment != null && fm.getFragments().contains(parkOrderFragment))
			{
				transaction.hide(parkOrderFragment);
			}

			transaction.show(chargeOrderFragment);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.action_bar_layout_back)
		{
			onBackPressed();
		}
	}

	@Override
	protected void onDelayedInit()
	{
		try
		{
			PayManager payManager = new PayManager();
			// Any exception is caught, printed and reported to Bugly, so it does not escape
			// onDelayedInit.
			payManager.fetchSePayInfo(AppContext.get());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
	}
}
