/*
 * Shows the violation records for one vehicle, taken from the QueryDataBean in the
 * "violationDetails" extra, with the "PeccancyCarNum" extra as the screen title. The list appears
 * only when hasData is "true" and there is at least one record; otherwise a no-record layout is
 * shown. HeaderFooterAdapter calls onItemSelect with a row's view and position, and the activity
 * fills that row from the stored list.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.QueryDataBean;
import com.valridex.client.model.ViolationDetailsBean;

import app.base.BaseTemplateActivity;
import app.adapter2.HeaderFooterAdapter;
import util.StringUtils;

import java.util.List;

public class ViolationDetailsActivity extends BaseTemplateActivity implements HeaderFooterAdapter.OnItemSelectListener {
	private List<ViolationDetailsBean> details;

	private void initViews() {
		Intent intent = getIntent();
		QueryDataBean queryData = (QueryDataBean) intent.getSerializableExtra("violationDetails");
		String carNum = intent.getStringExtra("PeccancyCarNum");
		setTitle(carNum);
		LinearLayout violationDetailsNo = (LinearLayout) findViewById(R.id.violation_details_no);
		LinearLayout violationDetailsExplain = (LinearLayout) findViewById(R.id.violation_details_explain);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.violation_details_recyclerView);
		String hasData = queryData.getHasData();
		// The field keeps the list that onItemSelect reads by position.
		this.details = queryData.getViolationDetails();

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter and onItemSelect share the same list instance, so the rows and the records
		// read by position stay in step.
		HeaderFooterAdapter adapter = new HeaderFooterAdapter(getApplicationContext(), this.details, R.layout.violation_details_item);
		adapter.setSelectListener(this);
		recyclerView.setAdapter(adapter);

		// A null or empty hasData, any value other than "true", or an empty list all fall through
		// to the no-record layout.
		if ((!StringUtils.isEmptyOrNull(hasData)) && (hasData.equals("true")) && this.details.size() > 0) {
			violationDetailsNo.setVisibility(View.GONE);
			violationDetailsExplain.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			violationDetailsExplain.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			violationDetailsNo.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemSelect(View view, int position) {
		// Fills the row's four text views from the record at this position; a record with fine 200
		// and degree 3 reads "罚款200元  扣3分".
		ViolationDetailsBean bean = details.get(position);
		TextView detailsItemTime = (TextView) view.findViewById(R.id.details_item_time);
		TextView detailsItemFineDegree = (TextView) view.findViewById(R.id.details_item_fine_degree);
		TextView detailsItemLocation = (TextView) view.findViewById(R.id.details_item_location);
		TextView detailsItemReason = (TextView) view.findViewById(R.id.details_item_reason);
		detailsItemTime.setText(bean.getTime());
		detailsItemFineDegree.setText("罚款" + bean.getFine() + "元  扣" + bean.getDegree() + "分");
		detailsItemLocation.setText(bean.getLocation());
		detailsItemReason.setText(bean.getReason());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_details);
		initViews();
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}
}
