/*
 * Splash screen that decides where to go after a delay of 2000 ms. onCreate reads and clears the
 * first-launch flag, starts the automatic login and checks permissions. intoActivity then picks
 * the target class clz from the last saved user id, the first-launch flag or the network state,
 * possibly starting a guest login, and posts mRunnable. Results of the login for request code 542
 * reach loginSuccess and loginFail. The guest login result reaches onEventMainThread, which opens
 * the main screen itself. A failed automatic login sets isLoginError so that mRunnable does not
 * navigate.
 */
package com.dorlaria.city.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.activity.AbstractWelcomeActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;
import com.dorlaria.city.bean.CityRequestCompleteEvent;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.utils.CityRequest;
import com.dorlaria.city.utils.LoginUtil;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VLoginUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 平台欢迎页
 */
public class WelcomeActivity extends AbstractWelcomeActivity {

    private boolean isFirst = false;


    protected Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mHandler = new Handler();
        // The flag is true only on the first launch: the default true applies while the key is
        // absent, and the key is set to false straight after.
        isFirst = SharedPreferencesUtils.getBoolean("CITY_FIRST", true);
        SharedPreferencesUtils.setBoolean("CITY_FIRST", false);

        // LoginActivity is the target until intoActivity picks another one.
        clz = LoginActivity.class;

        /**自动登录**/
        LoginUtil.autoLogin();
        checkPermission();
    }

    protected final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    @Override
    protected void registerRequestHandler() {
        // These strings match the method names loginSuccess and loginFail below and must be kept
        // in step with them.
        requestCompleteListener.put(542, "loginSuccess");
        requestErrorListener.put(542, "loginFail");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /**
     * 用于页面显示完成，初始化完成更多业务相关的数据地址
     */
    @Override
    public void intoActivity() {
        // A saved id above 0 means an earlier login. The default 0 means there was none.
        long userId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0L);
        if (userId > 0L) {
            try {
                Dao<MpUsers, ?> dao = VPApp.getInstance().getDaoManager().getDao(MpUsers.class);
                // If the user row is found, its login data is restored and the target becomes
                // MainActivity; if it is missing, the target is LoginActivity.
                MpUsers bean = dao.queryBuilder().where().eq("USER_ID", userId).queryForFirst();
                if (bean != null) {
                    if (VPApp.isOpenBugly) {
                        CrashReport.setUserId(bean.userId + "(" + bean.userName + ")");
                    }
                    VLoginUtil.initDefaultLoginData(bean);
                    clz = MainActivity.class;
                } else {
                    clz = LoginActivity.class;

                }

            } catch (SQLException e) {
                // On a database error clz keeps its earlier value, which is LoginActivity unless
                // something else has set it.
                e.printStackTrace();
            }
        } else if (isFirst) {
            clz = GuideActivity.class;
        } else {
            // With no saved user and not a first launch, the target is LoginActivity when offline.
            // When online, clz stays null, so mRunnable does nothing and the guest login result
            // decides the next screen.
            clz = null;
            if (!NetworkUtils.checkNet(this)) {
                clz = LoginActivity.class;
            } else {
                CityRequest.guestLogin(ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance()));
            }
        }

        // When isIntoActivity is still false, mRunnable calls intoActivity again, which posts
        // mRunnable once more.
        mHandler.postDelayed(mRunnable, 2000L);
    }

    protected boolean isLoginError = false;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isIntoActivity) {
                intoActivity();
            } else {
                // After loginSuccess has reported a failure and finished the activity, no
                // navigation happens here.
                if (!isLoginError) {
                    if (clz != null) {
                        toActivity(clz, 0);
                        finish();
                    }

                }
            }
        }
    };

    Class clz;

    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);

        if (object instanceof CityRequestCompleteEvent) {
            hideMask();
            CityRequestCompleteEvent result = (CityRequestCompleteEvent) object;
            if (result.getWhat() == RequestBean.EVENT_CODE_GUEST_LOGIN) {
                if (result.isNormalRespond()) {
                    // A guest login success goes straight to MainActivity; a failure shows the
                    // message and stays on this screen.
                    toActivity(MainActivity.class, 0);
                    finish();
                } else {
                    Toast.makeText(this, (String) result.getObj(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void loginSuccess(HashMap<String, Object> map) {
        // On failure the text shown is the map's "errMsg" when it is non-empty, and the generic
        // automatic-login failure text otherwise; the user is then logged out and the screen
        // closes.
        boolean isSuccess = LoginUtil.loginSuccess(map);
        if (!isSuccess) {
            if (map == null || map.size() <= 0) {
                Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
            } else {
                String errMsg = Objects.toString(map.get("errMsg"), "");
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
                }
            }
            isLoginError = true;
            LoginUtil.logout(this);
            finish();
        }
    }

    /***
     * 当密码错误、当前点登录错了等信息
     *
     * @param message
     */
    public void loginFail(RequestErrorEvent message) {
        // A NoConnectionError gets the no-network text. Any other error with a blank errMsg gets
        // the generic failure text and is logged. The message is only rewritten here, not shown.
        if (message != null && message.exception instanceof NoConnectionError) {
            message.errMsg = getString(R.string.request_nonetwork);
        } else {
            if (message.errMsg != null
                    && message.errMsg.trim().length() != 0) {

            } else {
                message.errMsg = getString(R.string.login_fail_auto);
            }
            LogUtils.e("login:" + message.errMsg);
        }
    }

    @Override
    public void saveOpenBehavior() {
        super.saveOpenBehavior();
        if (userBehavior != null) {
            // Launches are recorded with behaviorType "LAUNCH" on the record prepared by the
            // superclass.
            userBehavior.behaviorType = "LAUNCH";
        }
    }

}
