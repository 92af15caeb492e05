/*
 * First-launch guide page whose start button opens the login page.
 */
package com.dorlaria.city.activity;

import android.os.Bundle;
import android.view.View;

import com.dorlaria.activity.BaseActivity;
import com.dorlaria.city.R;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(LoginActivity.class, 0);
                // Finishing removes the guide from the back stack, so Back from the login page
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected void registerRequestHandler() {
    }
}
