/*
 * Hosts the settings list: about, check for a new version, log out and exit, each handed to an
 * abstract method through one click handler. The result of the version check comes back as request
 * REQ_CHECK_UPDATE. registerRequestHandler routes that result to checkUpdateSuccess or
 * checkUpdateFail by method name.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.manager.AppUpgradeManager;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

/**
 * 设置：关于、检查新版本、退出登录、退出应用，各项由子类实现
 */
public abstract class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_check_version).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        findViewById(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    protected void createCenterTitle() {
        createCenterTitle(getString(R.string.setting));
    }

    @Override
    protected void registerRequestHandler() {
        // The handlers are named by strings, so after any rename these must still match the public
        // methods below exactly.
        requestCompleteListener.put(AppUpgradeManager.REQ_CHECK_UPDATE, "checkUpdateSuccess");
        requestErrorListener.put(AppUpgradeManager.REQ_CHECK_UPDATE, "checkUpdateFail");
    }

    /**
     * Hides the mask on both outcomes and shows the text from getCheckResult: the new version, up
     * to date, or the server's error.
     */
    public void checkUpdateSuccess(HashMap<String, Object> response) {
        hideMask();
        toast(AppUpgradeManager.getInstance().getCheckResult(this, response));
    }

    public void checkUpdateFail(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.request_error));
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four items are ignored.
        int id = v.getId();
        if (id == R.id.setting_about) {
            onAboutClick();
        } else if (id == R.id.setting_check_version) {
            onCheckNewVersionClick();
        } else if (id == R.id.setting_logout) {
            logout();
        } else if (id == R.id.setting_exit) {
            exit();
        }
    }

    protected abstract void logout();

    protected abstract void exit();

    protected abstract void onAboutClick();

    protected abstract void onCheckNewVersionClick();
}
