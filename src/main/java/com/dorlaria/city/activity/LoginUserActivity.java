/*
 * Shows a returning-user login where the last account name and avatar come from shared
 * preferences, so only the password is typed. Buttons lead to login, guest login, registration,
 * password recovery and a more-actions sheet that can open LoginActivity to switch account.
 * Account logins answer through loginSuccess and loginFail, registered under key 2, while guest
 * logins answer as a CityRequestCompleteEvent in onEventMainThread. The key 2 handlers are removed
 * in onStop and re-registered in onRestart, so they are absent while the screen is stopped. A
 * RESULT_OK from LoginActivity or ForgetPwdActivity closes this screen.
 */
package com.dorlaria.city.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ForgetPwdActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.city.R;
import com.dorlaria.city.bean.CityRequestCompleteEvent;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.utils.CityRequest;
import com.dorlaria.city.utils.LoginUtil;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.widget.ActionSheet;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgAvatar;
    private EditText etPwd;
    private TextView tvName;
    private TextView tvLogin;
    private TextView tvMore;
    private TextView tvQuestion;
    private TextView tvGuestLogin;
    private TextView tvRegiest;
    private TextView tvForgetpwd;

    /**
     * account comes from the stored LAST_USER_ACCOUNT or from the registration result, not from an
     * input field; pwd is kept so loginSuccess can store it encrypted.
     */
    private String account;
    private String pwd;
    /**
     * The two request codes differ from each other and from the registration code 1001, which
     * onActivityResult relies on to tell results apart.
     */
    private int REQUEST_CODE_LOGIN = 0x001;
    private int REQUEST_CODE_CHANGE_PWD = 0x002;
    /**
     * Read from the launch extras and forwarded both to MainActivity and to LoginActivity when
     * switching account.
     */
    private boolean isUnlockGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);

        initIntent();
        initUI();
        initAccountInfo();
    }

    private void initIntent() {
        isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
    }

    private void initUI() {
        imgAvatar = (ImageView) this.findViewById(R.id.img_login_user_avatar);
        etPwd = (EditText) this.findViewById(R.id.et_login_pwd);
        tvName = (TextView) this.findViewById(R.id.text_login_user_name);
        tvLogin = (TextView) this.findViewById(R.id.btn_login_user_login);
        tvMore = (TextView) this.findViewById(R.id.text_login_user_more);
        tvQuestion = (TextView) this.findViewById(R.id.text_login_user_question);
        tvGuestLogin = (TextView) this.findViewById(R.id.guest_login_user);
        tvRegiest = (TextView) this.findViewById(R.id.regiest_user);
        tvForgetpwd = (TextView) this.findViewById(R.id.forgetpwd_login_user);
        tvLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvGuestLogin.setOnClickListener(this);
        tvForgetpwd.setOnClickListener(this);
        tvRegiest.setOnClickListener(this);

        // checkData validates only the password, so whatever this lookup yields is what gets sent
        // as the account.
        account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        tvName.setText(account);

        String avatar = SharedPreferencesUtils.getString("LAST_USER_AVATAR", "");
        ImageLoaderUtils.loadAvatar(this, imgAvatar, avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_user_login:
                if (NetworkUtils.checkNet(this) == false) {
                    Toast.makeText(this, getString(R.string.request_nonetwork), Toast.LENGTH_LONG).show();
                } else {
                    // Only the password is checked here; the account is the stored one.
                    if (checkData()) {
                        showMask(null, getString(R.string.dialog_logining));
                        LoginUtil.login(account, pwd);
                    }
                }

                break;
            case R.id.guest_login_user:
                if (NetworkUtils.checkNet(this) == false) {
                    Toast.makeText(this, getString(R.string.request_nonetwork), Toast.LENGTH_LONG).show();
                } else {
                    showMask(null, getString(R.string.dialog_logining_guest));
                    String deviceId = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
                    // The answer returns as a CityRequestCompleteEvent in onEventMainThread.
                    CityRequest.guestLogin(deviceId);
                }
                break;
            case R.id.regiest_user:
                toActivity(RegisterActivity.class, 1001);
                break;
            case R.id.forgetpwd_login_user:
                // Both recovery options pass the stored account; only the question path waits for
                // a result, which onActivityResult uses to close this screen.
                toActivity(ChangePwByAccountActivity.class, 0, "account", account);
                break;
            case R.id.text_login_user_question:
                toActivity(ForgetPwdActivity.class, REQUEST_CODE_CHANGE_PWD, "account", account);
                break;
            case R.id.text_login_user_more:
                onMoreClick();
                break;
        }
    }

    /** 显示更多操作 **/
    protected void onMoreClick() {
        // The sheet's other buttons are indexed in the order their titles are given, 0 switching
        // account, 1 registering and 2 logging in as guest, so reordering the titles means
        // changing the index checks to match.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.sheet_login_change_account), getString(R.string.sheet_login_register),getString(R.string.sheet_login_guest_login))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    // LoginActivity opens with its cancel button shown; its RESULT_OK comes back
                    // under REQUEST_CODE_LOGIN and closes this screen too.
                    toActivity(LoginActivity.class, REQUEST_CODE_LOGIN, "isHasCancel", true,
                            "isUnlockGesture", isUnlockGesture);
                }else if(index ==1){
                    toActivity(RegisterActivity.class, 1001);
                }else if(index == 2){
                    // Same network check and guest request as the guest button, with the outer
                    // activity as context because this runs inside an anonymous listener.
                    if (NetworkUtils.checkNet(LoginUserActivity.this) == false) {
                        Toast.makeText(LoginUserActivity.this, getString(R.string.request_nonetwork), Toast.LENGTH_LONG).show();
                    } else {
                        showMask(null, getString(R.string.dialog_logining_guest));
                        String deviceId = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
                        CityRequest.guestLogin(deviceId);
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        }).show();
    }

    /**
     * Trims the password into pwd and rejects it if empty; for example "  abc " becomes "abc",
     * while "  " brings up the enter-password toast.
     */
    private boolean checkData(){
        if(etPwd != null){
            pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd))
            {
                Toast.makeText(LoginUserActivity.this, getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Named in registerRequestHandler under key 2; on success the password is encrypted into the
     * userPwd preference before MainActivity opens, and an encryption failure is only logged.
     */
    public void loginSuccess(HashMap<String, Object> params) {
        hideMask();
        boolean loginSuccess = LoginUtil.loginSuccess(params);
        if(loginSuccess){
            try {
                String encrypted = EncryptUtils.getInstance().encrypt(pwd);
                SharedPreferencesUtils.setString("userPwd", encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toMainActivity();
        }else{
            // A failure with a non-empty map shows the server's errMsg when one is present.
            if (params != null && params.size() > 0)
            {
                //请求成功，登录失败
                String errMsg = Objects.toString(params.get("errMsg"), "");
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(LoginUserActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginUserActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginUserActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Named under key 2; a null event is replaced by one carrying the generic failure text, a
     * NoConnectionError becomes the no-network text, and a blank message falls back to the generic
     * text, so the toast always has text.
     */
    public void loginFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && (errorEvent.exception instanceof NoConnectionError)) {
            errorEvent.errMsg = getString(R.string.request_nonetwork);
        }

        if (errorEvent == null) {
            errorEvent = new RequestErrorEvent();
            errorEvent.errMsg = getString(R.string.login_fail);
        }
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
            errorEvent.errMsg = getString(R.string.login_fail);
        }

        Toast.makeText(LoginUserActivity.this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }


    private void toMainActivity() {
        // No result is set before finishing, unlike LoginActivity's version.
        toActivity(MainActivity.class, 0, "isLoginEnter", true, "isUnlockGesture", isUnlockGesture);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The progress mask is hidden before the base teardown runs.
        hideMask();
        super.onDestroy();
    }

    //----------------------------------------消息接收处理------------------------------------------
    @Override
    protected void registerRequestHandler() {
        // Key 2 links the login request's completion and error to these method names; onStop
        // removes them and onRestart adds them back.
        requestCompleteListener.put(2, "loginSuccess");
        requestErrorListener.put(2, "loginFail");
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /** 初始化帐号信息  **/
    protected void initAccountInfo() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the account-switch or recovery flow means that flow finished
        // successfully, so this screen closes.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_CHANGE_PWD && resultCode == RESULT_OK) {
            finish();
        }else if(requestCode == 1001){
            if(data != null){
                account = data.getStringExtra("account");
                pwd = data.getStringExtra("pwd");
                showMask(null, getString(R.string.dialog_logining));
                LoginUtil.login(account, pwd);
            }
        }
    }

    /**
     * 点击空白区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch, so the check runs only when an EditText held focus as the
        // touch arrived.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if(v!=null){
            if(v instanceof EditText){
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts raw screen points to the view's parent coordinates: a view with left 20
                // at screen x 100 and a tap at raw x 90 gives 90 + 20 - 100 = 10, left of the
                // view.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // The keyboard is hidden only when the finger lifts outside the focused field's
                // bounds.
                if(event.getAction()== MotionEvent.ACTION_UP && (x<w.getLeft() || x>= w.getRight() || y < w.getTop() || y > w.getBottom())){
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(),0);
                }
            }
        }
        return ret;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the key 2 handlers that onStop removed, so login answers reach this screen
        // again once it is back in front.
        registerRequestHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped no key 2 handler is registered here, which leaves login answers to the
        // screen in front, such as LoginActivity opened from the sheet.
        requestCompleteListener.remove(Integer.valueOf(2));
        requestErrorListener.remove(Integer.valueOf(2));
    }

    @Override
    public void onLogoutEvent(LogoutEvent logoutEvent) {

    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // A stopped screen (under LoginActivity opened from the sheet) leaves the guest result to the screen in front.
        if(object instanceof CityRequestCompleteEvent && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            // The mask is hidden for any such event while started, but only the guest-login code
            // leads further.
            hideMask();
            CityRequestCompleteEvent event = (CityRequestCompleteEvent)object;
            if(event.getWhat() == RequestBean.EVENT_CODE_GUEST_LOGIN){
                if(event.isNormalRespond()){
                    // Only isLoginEnter is passed, and no result is set before finishing.
                    toActivity(MainActivity.class,0,"isLoginEnter",true);
                    this.finish();
                }else{
                    // A failed guest response carries its message as the event object, cast to
                    // String.
                    Toast.makeText(this,(String)event.getObj(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
