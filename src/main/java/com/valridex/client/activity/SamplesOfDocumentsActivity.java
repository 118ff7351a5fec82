/*
 * Shows the static sample-documents layout under the title 示例, with no logic beyond setting the
 * content view and turning on the base activity's template mode.
 */
package com.valridex.client.activity;

import android.os.Bundle;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

/**
 * 证件示例：车辆认证、违章查询的“示例”图标打开此页。
 */
public class SamplesOfDocumentsActivity extends BaseTemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samples_of_documents);
        setTitle("示例");
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
