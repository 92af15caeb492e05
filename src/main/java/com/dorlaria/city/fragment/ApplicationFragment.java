/*
 * Shows a placeholder page for the application tab as one TextView holding the application string;
 * every callback the base fragment needs is empty, so tab clicks, title clicks and the right title
 * button do nothing here, and push messages are never handled.
 */
package com.dorlaria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.city.R;
import com.dorlaria.contact.fragment.BaseMainFragment;

import java.util.List;

public class ApplicationFragment extends BaseMainFragment {

    public static BaseMainFragment getInstance(){
        return new ApplicationFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setText(getString(R.string.application));
        return tv;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        // Always false, since no pushed message is handled by this page.
        return false;
    }


    @Override
    protected void registerRequestHandler() {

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
