package com.dorlaria.city.fragment;

import android.view.View;

import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.city.R;
import com.dorlaria.city.utils.AppActionConstance;
import com.dorlaria.mine.MineFragment;
import com.dorlaria.utils.CtxUtils;

public class NewMineFragment extends MineFragment {
    public static BaseSetupAppListFragment getInstance() {
        return new NewMineFragment();
    }

    /**
     * After the base refresh, the auth badge shows only when some app can handle the social-code
     * action. The badge is ic_auth when user.authStatus is "REALNAME" in any case, else ic_unauth.
     */
    @Override
    public void refreshUserInfo() {
        super.refreshUserInfo();
        if(user!=null&&txt_auth_status!=null){


            if(CtxUtils.isIntentExisting(getActivity(), AppActionConstance.ACTION_SOCIALCODE)){
                txt_auth_status.setVisibility(View.VISIBLE);
                txt_auth_status.setBackgroundResource("REALNAME".equalsIgnoreCase(user.authStatus) ? R.drawable.ic_auth: R.drawable.ic_unauth);
            }else {
                txt_auth_status.setVisibility(View.GONE);
            }
        }
    }
}
