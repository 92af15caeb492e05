/*
 * Drives the payment-password settings screen: on start it reads the cached user id and mobile
 * number and asks the server whether a payment password exists, storing the answer in passwordset
 * and relabelling the modify entry. Tapping that entry either opens PasswordSetActivity (no
 * password yet) or runs a three-step keypad chain: verify the current password, enter a new one,
 * confirm it, then post the change. Each keypad step only opens once the previous one finishes,
 * and the old password's hash and the first new entry are carried between steps in the pwd and
 * npwd fields. All requests share one static loading dialog, shown in onBefore and hidden in
 * onAfter.
 */
package com.belvafen.libybpay.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.keyboard.OnPasswordInputFinish;
import com.belvafen.libybpay.keyboard.PopEnterPassword;
import com.belvafen.libybpay.util.ACache;
import com.belvafen.libybpay.util.DialogLoading;
import com.belvafen.libybpay.util.LoadingView;
import com.belvafen.libybpay.util.RequestCallback;
import com.belvafen.libybpay.util.RequestParams;
import com.belvafen.libybpay.util.ResponseBean;
import com.belvafen.libybpay.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordManagerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Found in findViewById(); the modify entry's label is rewritten once the password-status
     * reply arrives.
     */
    TextView text_modpaypassword, text_findpaypassword;

    private LoadingView loadDialog;
    /**
     * Read from ACache in initView and reused by every request and by the screen that sets a first
     * password.
     */
    private String userId, mobileNo;
    private ACache aCache;
    /**
     * Lower-case MD5 of the current password, stored only after the server accepts it as correct,
     * then sent as oldPassword.
     */
    private String pwd;
    /**
     * First raw entry of the new password, compared as plain text against the confirmation entry.
     */
    private String npwd;

    /**
     * Password status: 0 until the status reply gives a known code (also after a network error), 1
     * when a password exists, 2 when none is set.
     */
    int passwordset = 0;

    /**
     * Reassigned by every keypad step, so the dismiss calls inside each step's listeners act on
     * whichever keypad is currently showing.
     */
    private PopEnterPassword popEnterPassword;

    /**
     * Static, so one dialog is shared across instances; it is built with the first context passed
     * to showLoading and lives until onDestroy clears it.
     */
    protected static DialogLoading loading;

    /**
     * The order matters: the views must be looked up before initView attaches listeners and starts
     * the status request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yibao_passwordmanager);
        setTitle();
        findViewById();
        initView();
    }

    /**
     * Swaps the action bar for a custom title layout whose back icon just finishes the activity.
     */
    public void setTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_title, null);
        ab.setCustomView(view);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText("支付密码管理");
    }

    /**
     * A no-argument helper that only caches the two clickable rows.
     */
    public void findViewById() {
        text_modpaypassword = (TextView) findViewById(R.id.text_modpaypassword);
        text_findpaypassword = (TextView) findViewById(R.id.text_findpaypassword);
    }

    public void initView() {
        text_modpaypassword.setOnClickListener(this);
        text_findpaypassword.setOnClickListener(this);

        // Reading the cache here means a missing entry yields whatever getAsString returns for it,
        // and that value is still sent to the server.
        aCache = ACache.get(this);
        userId = aCache.getAsString("userId");
        mobileNo = aCache.getAsString("mobileNo");
        // Fires the status request immediately, so a tap before the reply arrives lands in the
        // passwordset == 0 branch.
        hasPassword(userId, mobileNo);
    }

    /**
     * Routes taps by view id; the find-password row always opens ForgetPwdActivity regardless of
     * the password status.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_modpaypassword) {
            // No password yet, so the user goes straight to setting one, with the mobile number
            // passed as an extra.
            if (passwordset == 2) {
                Intent intent = new Intent();
                intent.putExtra("mobileNo", mobileNo);
                Utils.start_Activity(PasswordManagerActivity.this, PasswordSetActivity.class, intent);
            } else if (passwordset == 1) {
                // A password exists, so the current one must be verified before a new one can be
                // entered.
                showVerifyPasswordSetKeyBoard();
            } else {
                // Status still unknown (request pending or failed), so only a tip is shown and
                // nothing opens.
                showTip("网络连接失败");
            }
        } else if (id == R.id.text_findpaypassword) {
            Utils.start_Activity(PasswordManagerActivity.this, ForgetPwdActivity.class);
        }
    }

    /**
     * 判断用户是否设置了支付密码
     */
    public void hasPassword(String userId, String mobileNo) {
        // Method name IsPassWord selects the server operation; the reply code "00" means no
        // password is set and "01" means one exists.
        RequestParams params = new RequestParams(this, "IsPassWord");
        params.put("userId", userId);
        params.put("mobileNo", mobileNo);
        // Tagged with a string rather than with the activity, unlike the two later requests.
        OkGo.post(params.getMainplatformUrl())
                .tag("IsPassWord")
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading(PasswordManagerActivity.this, "");
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        // A null body is treated as a network failure and leaves passwordset
                        // unchanged.
                        if (result != null) {
                            // Appending "" turns the code into a string whatever its type; a null
                            // code becomes "null" and falls to the server-error branch.
                            if ("00".equals(result.getErrorcode() + "")) {
                                //未设置密码
                                passwordset = 2;
                                text_modpaypassword.setText("设置支付密码");
                            } else if ("01".equals(result.getErrorcode() + "")) {
                                //已设置密码
                                passwordset = 1;
                                text_modpaypassword.setText("修改支付密码");
                            } else {
                                //服务器异常
                                text_modpaypassword.setText("设置支付密码");
                                Toast.makeText(PasswordManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PasswordManagerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure replies get the same code handling as successful ones, so a "00" or
                    // "01" still sets the status.
                    @Override
                    public void onFail(ResponseBean result) {
                        if (result != null) {
                            if ("00".equals(result.getErrorcode() + "")) {
                                //未设置密码
                                passwordset = 2;
                                text_modpaypassword.setText("设置支付密码");
                            } else if ("01".equals(result.getErrorcode() + "")) {
                                //已设置密码
                                passwordset = 1;
                                text_modpaypassword.setText("修改支付密码");
                            } else {
                                //服务器异常
                                text_modpaypassword.setText("设置支付密码");
                                Toast.makeText(PasswordManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PasswordManagerActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Transport errors only log and toast; passwordset stays at its previous
                    // value.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Log.e("PasswordManagerActivity", "e:" + e);
                        Utils.showShortToast(PasswordManagerActivity.this, "网络连接错误");
                    }

                    // Runs after every outcome, so the shared dialog is hidden even when the
                    // request fails.
                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * 判断用户是否为正确的支付密码
     */
    public void isPasswordCorrect(String mobileNo, String payPassword) {
        // Expects payPassword to be the already-hashed value, since that same string is later sent
        // as oldPassword.
        RequestParams params = new RequestParams(this, "DoPayPassWord");
        params.put("mobileNo", mobileNo);
        params.put("payPassword", payPassword);
        // Tagged with the activity so onDestroy's cancelTag can drop it.
        OkGo.post(params.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading(PasswordManagerActivity.this, "");
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null) {
                            // Only a "00" reply advances the chain; the verified hash is saved and
                            // the new-password keypad opens.
                            if ("00".equals(result.getErrorcode() + "")) {
                                pwd = payPassword;
                                showVerifyPasswordSetKeyBoard2(pwd);
                            } else if ("01".equals(result.getErrorcode() + "")) {
                                Toast.makeText(PasswordManagerActivity.this, "密码错误,请重新输入!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PasswordManagerActivity.this, "获取医保账户支付信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure replies are routed through onSuccess, so "01" still shows the
                    // wrong-password tip and other codes show nothing.
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        onSuccess(jsonBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showShortToast(PasswordManagerActivity.this, "网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    /**
     * 修改支付密码
     */
    public void modifyPayPassword(String userId, String oldPassword, String newPassword) {
        // Sends the old and new passwords as lower-case MD5 hashes; userId comes from the cache
        // read in initView.
        RequestParams params = new RequestParams(this, "modifyPayPassword");
        params.put("userId", userId);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        OkGo.post(params.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading(PasswordManagerActivity.this, "");
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null) {
                            // Both codes just show the server's message; the "" append prints
                            // "null" if the message is missing.
                            if ("00".equals(result.getErrorcode() + "")) {
                                showTip(result.getMsg() + "");
                            } else if ("01".equals(result.getErrorcode() + "")) {
                                showTip(result.getMsg() + "");
                            }
                        } else {
                            Toast.makeText(PasswordManagerActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failure replies produce no tip here, only the dialog hide in onAfter.
                    @Override
                    public void onFail(ResponseBean jsonBean) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showShortToast(PasswordManagerActivity.this, "网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
                });
    }

    //输入原密码
    public void showVerifyPasswordSetKeyBoard() {
        // Step one of the change chain: a fresh keypad asks for the current password.
        popEnterPassword = new PopEnterPassword(this);
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popEnterPassword.dismiss();
            }
        });
        popEnterPassword.setTitleText("验证支付密码");
        popEnterPassword.setTipText("请输入当前支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                popEnterPassword.dismiss();
                // The entry is hashed and lower-cased before it leaves the device, so
                // isPasswordCorrect receives only the hash.
                String passwordMd5 = Utils.getMD5Str(password).toLowerCase();
                isPasswordCorrect(mobileNo, passwordMd5);
            }
        });
        //添加pop窗口关闭事件
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Anchored to the layoutContent view and pinned bottom-centre, so that view must exist in
        // the content layout.
        popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //输入新密码
    public void showVerifyPasswordSetKeyBoard2(final String pwd) {
        // Step two: collects the new password; pwd is the verified old hash, passed along
        // unchanged.
        popEnterPassword = new PopEnterPassword(this);
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popEnterPassword.dismiss();
            }
        });
        popEnterPassword.setTitleText("设置新的支付密码");
        popEnterPassword.setTipText("请输入新的支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(final String password) {
                popEnterPassword.dismiss();
                // Kept raw so step three can compare the confirmation before any hashing.
                npwd = password;
                // Passes the old hash forward, because step three has to send it with the new one.
                showVerifyPasswordSetKeyBoard3(pwd);
            }
        });
        //添加pop窗口关闭事件
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //确认新密码
    public void showVerifyPasswordSetKeyBoard3(final String pwd) {
        // Step three: the parameter pwd shadows the field of the same name but holds the same
        // verified hash.
        popEnterPassword = new PopEnterPassword(this);
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popEnterPassword.dismiss();
            }
        });
        popEnterPassword.setTitleText("设置新的支付密码");
        popEnterPassword.setTipText("请确认新的支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(final String password) {
                popEnterPassword.dismiss();
                // Hashed up front, though it is only used when the two entries match.
                String passwordMd5 = Utils.getMD5Str(password).toLowerCase();

                // Compares the raw confirmation with the raw first entry, e.g. 123456 and 123456
                // match, while 123456 and 123465 show the mismatch tip and end the chain without a
                // request.
                if (npwd.equals(password)) {
                    // Sends the old hash from step one together with the hash of the confirmed new
                    // password.
                    modifyPayPassword(userId,pwd,passwordMd5);
                } else {
                    Toast.makeText(PasswordManagerActivity.this, "两次输入密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //添加pop窗口关闭事件
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }



    /**
     * An empty or null message falls back to the default loading label; the dialog is only created
     * when the static field is null.
     */
    public static void showLoading(Context mContext, String msg) {
        if (loading == null) {
            loading = new DialogLoading(mContext);
        }
        loading.setDialogLabel(Utils.isNull(msg) ? "加载中" : msg);
        loading.show();
    }

    /**
     * Only hides the dialog, so the same instance is reused by the next request.
     */
    public static void hideLoading() {
        if (loading != null) {
            loading.hide();
        }
    }

    /**
     * Cancels requests tagged with this activity and disposes the shared dialog, so the next
     * showLoading builds a new one with a live context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity-tagged requests are matched here; the status request carries the
        // string tag instead.
        OkGo.getInstance().cancelTag(this);
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Shows the given text as a long toast.
     */
    public void showTip(String trim) {
        Toast.makeText(PasswordManagerActivity.this, trim, Toast.LENGTH_LONG).show();
    }
}
