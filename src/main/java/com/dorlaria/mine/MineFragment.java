/*
 * Shows the current user's name and account, with a badge that opens the social security card
 * screen and an entry to the settings. The views are bound in onCreateView and filled in onResume
 * from the app's current user, so each return to the tab reads the user afresh. Push messages and
 * tab or title clicks are left unhandled.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.city.activity.SIESettingActivity;
import com.dorlaria.city.utils.AppActionConstance;

import java.util.List;

/**
 * 我的：当前用户、认证标志与设置入口
 */
public class MineFragment extends BaseSetupAppListFragment {

    /** The user shown, from the last refreshUserInfo. */
    protected MpUsers user;
    protected TextView txt_auth_status;
    private TextView txtName;
    private TextView txtAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The views come from the inflated layout, so refreshUserInfo must not run before
        // onCreateView has bound them.
        txtName = (TextView) view.findViewById(R.id.txt_user_name);
        txtAccount = (TextView) view.findViewById(R.id.txt_user_account);
        txt_auth_status = (TextView) view.findViewById(R.id.txt_auth_status);
        // The badge opens the social security card screen.
        txt_auth_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppActionConstance.ACTION_SOCIALCODE));
            }
        });
        view.findViewById(R.id.txt_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SIESettingActivity.class));
            }
        });
        return view;
    }

    /** Shown again on each return, so a changed auth status shows. */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /** Shows the current user's name and account. */
    public void refreshUserInfo() {
        // Stored even when null; with no user the text views keep whatever they showed before.
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            txtName.setText(user.userName);
            txtAccount.setText(user.userCode);
        }
    }

    @Override
    protected void registerRequestHandler() {
    }

    /**
     * Returns false for every message list, so this tab takes no push messages.
     */
    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /**
     * The tab and title click hooks do nothing here, and subclasses may override them.
     */
    @Override
    public void singleTabClick() {
    }

    @Override
    public void doubleTabClick() {
    }

    @Override
    public void doubleTitleClick() {
    }

    @Override
    public void titleRightBtnClick() {
    }
}
