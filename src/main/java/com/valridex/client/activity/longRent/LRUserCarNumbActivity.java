/*
 * Lets the user type a licence plate on a custom keyboard and hands it back to the calling
 * activity. CarNumberLayout2 reports each change to the listener set in initCarNumLayout, which
 * enables the confirm button once the plate is long enough and switches the keyboard between
 * letter and numeric modes. The keyboard opens on the first window focus and whenever the plate is
 * tapped, and it is dismissed on confirm and on destroy. Confirm puts the plate into the launching
 * intent under "userCarNum" and finishes with RESULT_OK.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;

import app.base.BaseTemplateActivity;

import keyboard.PasswordKeyboard;

public class LRUserCarNumbActivity extends BaseTemplateActivity implements View.OnClickListener{

    private CarNumberLayout2 carNumLayout;
    private EditText carNumEditText;
    private TextView confirmButton;
    private PasswordKeyboard keyboardHelper;
    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_car_numb);
        setTitle("");

        carNumLayout = (CarNumberLayout2)findViewById(R.id.lr_user_car_numb_layout);
        confirmButton = (TextView)findViewById(R.id.lr_car_numb_confirm);
        carNumEditText = (EditText) findViewById(R.id.lr_user_car_numb_et);
        // The keyboard is bound to the plate layout, so its key presses edit that layout's
        // characters.
        keyboardHelper = new PasswordKeyboard(this, true, carNumLayout);

        initCarNumLayout();
    }

    // the keyboard is shown once, when the window first gets focus
    private boolean firstFocus = true;

    @Override
    protected void onDestroy() {
        PasswordKeyboard.dismissKeyboard();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag makes later focus changes, such as returning from a dialog, leave the keyboard
        // as it is.
        if(firstFocus){
            keyboardHelper.show();
            firstFocus = false;
        }
    }

    private void initCarNumLayout() {
        carNumLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
            @Override
            public void onCarNumChanged(String carNum) {
                if(carNum == null ){return;}
                if(carNum.length() > 0){
                    carNumEditText.setHint("");
                } else {
                    carNumEditText.setHint("");
                }

                // Seven characters is the threshold: six leaves the gray background and a disabled
                // button, while seven or eight turns the background blue and enables confirm.
                if(carNum.length() < 7){
                    carNumLayout.setBackgroundResource(R.drawable.bg_car_num_gray);
                    confirmButton.setEnabled(false);
                } else{
                    confirmButton.setEnabled(true);
                    carNumLayout.setBackgroundResource(R.drawable.bg_car_num_blue);
                }
            }

            @Override
            public void onCarNumClick() {
                keyboardHelper.show();
            }

            @Override
            public void onLetterMode() {
                keyboardHelper.setNumericMode(false);
            }

            @Override
            public void onNumberMode() {
                keyboardHelper.setNumericMode(true);
            }
        });
        carNumLayout.initInput();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.lr_car_numb_confirm){
            PasswordKeyboard.dismissKeyboard();
            String carNum = carNumLayout.getCarNum();

            // The incoming intent is reused as the result data, so any extras it carried go back
            // along with the plate.
            Intent intent = getIntent();
            intent.putExtra("userCarNum", carNum);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
