/*
 * Provides the page for the user's own tab as one centered, full-width TextView that works as a
 * logout button: tapping it logs the user out through LoginUtil and then closes the hosting
 * activity. The other base-fragment callbacks are empty, and push messages are never handled.
 */
package com.dorlaria.city.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.city.R;
import com.dorlaria.city.utils.LoginUtil;
import com.dorlaria.contact.fragment.BaseMainFragment;

import java.util.List;

/**
 * Function: 我
 *
 */
public class MyFragment extends BaseMainFragment {

    public static BaseMainFragment getInstance(){
        return new MyFragment();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        // Full width with centered gravity puts the label in the middle of the row.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setText(getString(R.string.my));
        // The later setText wins, so the visible label is the logout string.
        tv.setText(getString(R.string.myfragment_logout));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is given the activity as its context before finish closes that activity.
                LoginUtil.logout(getActivity());
                getActivity().finish();
            }
        });
        return tv;
    }

    @Override
    protected void registerRequestHandler() {
    }


    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
