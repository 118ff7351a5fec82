/*
 * Shows the consent screen that comes before the onboarding pager. The agreement text carries a
 * clickable span that opens the user agreement page in PublishActivity. Agree moves on to
 * GuideActivity, disagree closes the app, and the back key is consumed so the screen cannot be
 * left without a choice.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.AppConfig;
import app.base.BaseTemplateActivity;

import com.valridex.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideAgreementActivity extends BaseTemplateActivity implements View.OnClickListener {
    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_agreement);

        // 初始化视图
        agreementText = (TextView) findViewById(R.id.guide_agreement);

        // 设定超链接文本
        setupAgreementText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses. All other keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishing after starting GuideActivity means back from the guide does not return
            // here.
            case R.id.guide_agreement_agree: // 同意按钮
                startClassSafely(GuideActivity.class);
                finish();
                break;
            case R.id.guide_agreement_disagree: // 退出应用按钮
                // finishAffinity finishes this task's activities, then System.exit ends the
                // process.
                finishAffinity();
                System.exit(0);
                break;
            // A tap on the agreement TextView by this id also opens the agreement page.
            case R.id.guide_agreement: // 用户服务协议
                Intent i = new Intent(getApplicationContext(), PublishActivity.class);
                i.putExtra("html", AppConfig.userAgreementUrl);
                startActivitySafely(i);
                break;
        }
    }

    // 内部方法
    // 设定超链接文本
    public void setupAgreementText() {
        String content = "本应用尊重并保护所有用户的个人隐私权。为了给您提供更准确、更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息。可阅读《泊优用户服务协议和隐私政策》";
        SpannableString str = new SpannableString(content);

        String linkText = "《泊优用户服务协议和隐私政策》";
        Pattern linkPattern = Pattern.compile(linkText);
        Matcher linkMatcher = linkPattern.matcher(content);
        while (linkMatcher.find()) {
            str.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), PublishActivity.class);
                    i.putExtra("html", AppConfig.userAgreementUrl);
                    startActivitySafely(i);
                }
            }, linkMatcher.start(), linkMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementText.setText(str);
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan. Without
            // it, the link text would not respond.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
