/*
 * Presents the account-and-password login screen and routes each button to a login, guest login,
 * registration or password-change flow. Account and guest requests are sent only after a network
 * check, with a progress mask shown that is hidden when the answer returns. Account logins answer
 * through loginSuccess and loginFail, which registerRequestHandler names under key 2, while guest
 * logins answer as a CityRequestCompleteEvent in onEventMainThread. A successful account login
 * opens MainActivity, sets RESULT_OK and finishes. Launch extras decide whether a cancel button
 * shows and whether the gesture-unlock flag is passed on.
 */
package com.dorlaria.city.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.activity.BaseActivity;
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
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText etAccount;
    private EditText etPwd;
    private TextView tvLogin;
    private TextView tvGuest;
    private TextView tvRegiest;
    private TextView tvForgetPW;
    private TextView tvCancel;

    /**
     * Filled by checkData or by the registration result; pwd is kept so loginSuccess can encrypt
     * and store it once the server accepts the login.
     */
    private String account;
    private String pwd;

    /**
     * Read from the launch extras in onCreate; isHasCancel shows the cancel button and
     * isUnlockGesture is forwarded to MainActivity after an account login.
     */
    protected boolean isHasCancel = false;
    protected boolean isUnlockGesture  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Extras are read before initUI because initUI sets the cancel button's visibility from
        // isHasCancel.
        isHasCancel = getIntent().getBooleanExtra("isHasCancel",false);
        isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture",false);
        initUI();
        initAccountInfo();
    }

    private void initUI() {
        etAccount = (EditText)this.findViewById(R.id.et_login_account);
        etPwd = (EditText)this.findViewById(R.id.et_login_pwd);
        tvLogin = (TextView)this.findViewById(R.id.btn_login_login);
        tvLogin.setOnClickListener(this);
        tvGuest = (TextView)this.findViewById(R.id.guest_login);
        tvGuest.setOnClickListener(this);
        tvRegiest = (TextView)this.findViewById(R.id.regiest);
        tvRegiest.setOnClickListener(this);
        tvForgetPW = (TextView)this.findViewById(R.id.forgetpw);
        tvForgetPW.setOnClickListener(this);
        tvCancel = (TextView)this.findViewById(R.id.text_login_cancel);
        tvCancel.setOnClickListener(this);
        if(isHasCancel){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_login_cancel:
                // Finishing without setResult leaves the caller with the default canceled result.
                this.finish();
                break;
            case R.id.btn_login_login:
                // Without a connection only a toast is shown; no mask appears and no request is
                // sent.
                if (NetworkUtils.checkNet(this) == false) {
                    Toast.makeText(this, getString(R.string.request_nonetwork), Toast.LENGTH_LONG).show();
                } else {
                    if (checkData()) {
                        showMask(null,getString(R.string.dialog_logining));
                        // The answer arrives later through loginSuccess or loginFail, and each of
                        // them hides the mask.
                        LoginUtil.login(account, pwd);
                    }
                }
                break;
            case R.id.guest_login:
                if (NetworkUtils.checkNet(this) == false) {
                    Toast.makeText(this, getString(R.string.request_nonetwork), Toast.LENGTH_LONG).show();
                } else {
                    showMask(null,getString(R.string.dialog_logining_guest));
                    // The device id is the guest identity; the answer comes back as a
                    // CityRequestCompleteEvent in onEventMainThread, not through loginSuccess.
                    String deviceId = ApkInfoUtil.getDeviceId(BaseApp.getInstance().getApplicationInstance());
                    CityRequest.guestLogin(deviceId);
                }
                break;
            case R.id.regiest:
                // 1001 is the request code onActivityResult checks before logging in with the
                // credentials the registration screen returns.
                toActivity(RegisterActivity.class,1001);
                break;
            case R.id.forgetpw:
                // This local account shadows the field and is not trimmed, so only a literally
                // empty entry is rejected and whitespace alone is passed on.
                String account = etAccount.getText().toString();
                if(account.equals("")){
                    Toast.makeText(this,getString(R.string.input_account), Toast.LENGTH_SHORT).show();
                }else{
                    toActivity(ChangePwByAccountActivity.class,0,"account",account);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration result (request 1001) that carries data triggers an
        // automatic login; other results are ignored.
        if(resultCode == RESULT_OK){
            if(requestCode == 1001){
                if(data != null){
                    account = data.getStringExtra("account");
                    // The fields are set here because loginSuccess later encrypts pwd from the
                    // field.
                    pwd = data.getStringExtra("pwd");
                    showMask(null,getString(R.string.dialog_logining));
                    LoginUtil.login(account, pwd);
                }
            }
        }

    }

    /**
     * Reads and trims both inputs into account and pwd, stopping at the first empty one with its
     * own toast; for example "  bob " becomes "bob", while "   " counts as empty. A missing view
     * skips its check and leaves the field unchanged.
     */
    private boolean checkData(){
        if(etAccount != null){
            account = etAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account))
            {
                Toast.makeText(LoginActivity.this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if(etPwd != null){
            pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd))
            {
                Toast.makeText(LoginActivity.this, getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if(object instanceof CityRequestCompleteEvent){
            // The mask is hidden for every CityRequestCompleteEvent, but only the guest-login code
            // is acted on.
            hideMask();
            CityRequestCompleteEvent event = (CityRequestCompleteEvent)object;
            if(event.getWhat() == RequestBean.EVENT_CODE_GUEST_LOGIN){
                if(event.isNormalRespond()){
                    // Guest entry passes only isLoginEnter, while toMainActivity also passes
                    // isUnlockGesture.
                    toActivity(MainActivity.class,0,"isLoginEnter",true);
                    setResult(RESULT_OK);
                    this.finish();
                }else{
                    // On a failed guest response the event object is shown as the message, so it
                    // is expected to be a String.
                    Toast.makeText(this,(String)event.getObj(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Named in registerRequestHandler under key 2, so this name must stay in step with that
     * string; LoginUtil.loginSuccess decides the outcome from the response map.
     */
    public void loginSuccess(HashMap<String, Object> params) {
        hideMask();
        boolean loginSuccess = LoginUtil.loginSuccess(params);
        if(loginSuccess){
            // A failure to encrypt or store the password is only logged; the login still goes on
            // to MainActivity.
            try {
                    String encrypted = EncryptUtils.getInstance().encrypt(pwd);
                    SharedPreferencesUtils.setString("userPwd", encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(LoginActivity.this, getString(R.string.login_success),Toast.LENGTH_SHORT).show();
            toMainActivity();
        }else{
            // A null or empty map means no usable response, so the generic failure text is shown.
            if (params != null && params.size() > 0)
            {
                //请求成功，登录失败
                String errMsg = String.valueOf(params.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(LoginActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Named in registerRequestHandler under key 2; a NoConnectionError is reworded to the
     * no-network text, and a blank message falls back to the generic failure text.
     */
    public void loginFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && (errorEvent.exception instanceof NoConnectionError)) {
            errorEvent.errMsg = getString(R.string.request_nonetwork);
        }
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
            errorEvent.errMsg = getString(R.string.login_fail);
        }
        Toast.makeText(LoginActivity.this, errorEvent.errMsg,Toast.LENGTH_SHORT).show();
    }

    private void toMainActivity() {
        // RESULT_OK tells a caller waiting on this screen, such as LoginUserActivity's
        // REQUEST_CODE_LOGIN branch, that the login went through so it can close as well.
        toActivity(MainActivity.class, 0, "isLoginEnter", true, "isUnlockGesture", isUnlockGesture);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //----------------------------------------消息接收处理------------------------------------------
    @Override
    protected void registerRequestHandler() {
        // Key 2 ties the login request's completion and error to the methods with these exact
        // names.
        requestCompleteListener.put(2, "loginSuccess");
        requestErrorListener.put(2, "loginFail");
    }



    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    /** 初始化帐号信息  **/
    protected void initAccountInfo() {
        String name = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        if (name.toLowerCase().equals("guest")){

        }
    }

    /**
     * 登出
     */
    @Override
    public void onLogoutEvent(LogoutEvent logoutEvent) {

    }

    /**
     * 点击空白区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch, so the keyboard check runs only when an EditText held
        // focus as the touch arrived; the bounds test then uses the focus after dispatch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);
        if(v!=null){
            if(v instanceof EditText){
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Turns the raw screen point into the focused view's parent coordinates: for a
                // view with left 20 sitting at screen x 100, a tap at raw x 90 gives 90 + 20 - 100
                // = 10, which lies left of the view.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // The keyboard is hidden only when the finger lifts outside the view's bounds, so
                // taps inside the field leave typing undisturbed.
                if(event.getAction()== MotionEvent.ACTION_UP && (x<w.getLeft() || x>= w.getRight() || y < w.getTop() || y > w.getBottom())){
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(),0);
                }
            }
        }
        // The normal dispatch result is returned unchanged, so hiding the keyboard never consumes
        // the touch.
        return ret;
    }
}
