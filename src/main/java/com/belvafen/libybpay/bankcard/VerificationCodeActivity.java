/*
 * Runs the SMS verification step of adding a bank card. It reads card and payment data from the
 * launching intent, requests a code for the card's phone number, and on next submits the card with
 * that code through addBankCard. What happens after a successful submission depends on TYPE from
 * the intent: flow 0 may copy card details into the payment data and ask for a payment password,
 * flows 1 and 2 ask for a password and send SetPassWord with the same code, and flow 3 closes the
 * collected activities and opens CardManagerActivity. Every request shows a shared loading dialog
 * before it runs and hides it afterwards, and a 60-second countdown blocks repeat code requests.
 */
package com.belvafen.libybpay.bankcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bean.BankcardData;
import com.belvafen.libybpay.bean.YibaoPayData;
import com.belvafen.libybpay.keyboard.OnPasswordInputFinish;
import com.belvafen.libybpay.keyboard.PopEnterPassword;
import com.belvafen.libybpay.util.ACache;
import com.belvafen.libybpay.util.ActivityCollector;
import com.belvafen.libybpay.util.DialogLoading;
import com.belvafen.libybpay.util.LoadingView;
import com.belvafen.libybpay.util.RequestCallback;
import com.belvafen.libybpay.util.RequestParams;
import com.belvafen.libybpay.util.ResponseBean;
import com.belvafen.libybpay.util.Utils;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述:增加银行卡
 */
public class VerificationCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView phoneNumber;
    private EditText verCode;//短信验证码
    private Button btn_gain,next;
    /**
     * Set only when the SMS request returns code "00", and never cleared, so after one successful
     * request every later tap on next goes straight to submission.
     */
    private boolean codeSent;//已获取验证码
    private TimeCount time;
    /**
     * Assigned only when the intent carries a BankcardData; the password flows later read userId
     * and mobileNo from this cache.
     */
    private ACache aCache;
    private LoadingView loadDialog;
    private PopEnterPassword popEnterPassword;
    private String cardId, userId, mobileNo;
    YibaoPayData yibaopaydata;//易宝支付
    BankcardData yinhangkadata;//银行卡管理
    /**
     * Static, so one dialog is shared by every instance of this activity; it is built with
     * whichever context first calls showLoading and is released in onDestroy.
     */
    protected static DialogLoading loading;

    private int TYPE = 0;//0是易宝支付 1是忘记密码 2是设置密码  3是绑卡


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yibao_verification_code);
        ActivityCollector.addActivity(this);
        // Order matters: getData must run before initView because initView reads yinhangkadata to
        // fill the phone field, and findViewById must run before initView because it attaches
        // listeners to those views.
        getData();
        findViewById();
        initView();

    }

    public void getData() {
        TYPE = getIntent().getIntExtra("TYPE", 0);

        Serializable yinhangkadataobj = getIntent().getSerializableExtra("yinhangkadata");
        if (yinhangkadataobj instanceof BankcardData) {
            yinhangkadata = (BankcardData) yinhangkadataobj;
            // The certifId that came with the card is replaced by the cardId held in the cache, so
            // the cached value is what addBankCard later sends.
            aCache = ACache.get(this);
            cardId = aCache.getAsString("cardId");
            yinhangkadata.setCertifId(cardId);

        }
        Serializable yibaopaydataobj = getIntent().getSerializableExtra("yibaopaydata");
        if (yibaopaydataobj instanceof YibaoPayData) {
            yibaopaydata = (YibaoPayData) yibaopaydataobj;
            // Copies account number, type and card name from the card data into the payment data;
            // this reads yinhangkadata, which is filled only by the block above.
            yibaopaydata.setAccNo(yinhangkadata.getAccNo());
            yibaopaydata.setAccType(yinhangkadata.getAccType());
            yibaopaydata.setCardName(yinhangkadata.getCardName());

        }

    }

    public void findViewById() {
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        verCode = (EditText) findViewById(R.id.ver_code);
        btn_gain = (Button) findViewById(R.id.btn_gain);
        next = (Button) findViewById(R.id.next);
    }

    public void initView() {
        btn_gain.setOnClickListener(this);
        next.setOnClickListener(this);
        verCode.addTextChangedListener(new TextChange());
        if (yinhangkadata != null) {
            // Concatenating with an empty string turns the value into text, so a null phone number
            // is displayed as the word null.
            phoneNumber.setText(yinhangkadata.getPhoneNo() + "");
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i == R.id.btn_gain){
            String buttonText = btn_gain.getText().toString().trim();
            // Taps count only while the button shows its initial label or the label set when the
            // countdown ends; during the countdown onTick shows a seconds label, so this check
            // also ignores those taps.
            if (buttonText.equals("获取验证码")  || buttonText.equals("重新获取验证码")) {
                if (yinhangkadata != null) {


                    smsCode(yinhangkadata.getPhoneNo());
                }

            }

        }else if(i == R.id.next){
            if (!codeSent) {
                showTip("请先获取验证码");
                return;
            }
            // All four branches make the same call; TYPE only changes how the addBankCard response
            // is handled.
            if (TYPE == 0) {//增加银行卡是否需要设置密码
                AddBankCard(yinhangkadata.getCertifId(), yinhangkadata.getAccNo(), yinhangkadata.getPhoneNo());
            } else if (TYPE == 1) {//忘记密码
                AddBankCard(yinhangkadata.getCertifId(), yinhangkadata.getAccNo(), yinhangkadata.getPhoneNo());
            } else if (TYPE == 2) {//设置密码
                AddBankCard(yinhangkadata.getCertifId(), yinhangkadata.getAccNo(), yinhangkadata.getPhoneNo());
            } else if (TYPE == 3) {//绑卡
                AddBankCard(yinhangkadata.getCertifId(), yinhangkadata.getAccNo(), yinhangkadata.getPhoneNo());
            }

        }
    }

    // 弹出支付密码键盘，输入后保存到易宝支付数据
    public void showVerifyPasswordSetKeyBoard() {
        // A new popup is built on every call and stored in the field, so the listeners below
        // always dismiss the popup that is currently shown.
        popEnterPassword = new PopEnterPassword(VerificationCodeActivity.this);
        popEnterPassword
                .setBtn_backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popEnterPassword.dismiss();
                    }
                });
        popEnterPassword.setTitleText("设置支付密码");
        popEnterPassword.setTipText("请输入支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {

            @Override
            public void inputFinish(String password) {
                popEnterPassword.dismiss();
                // The typed password is hashed with MD5 and lowercased, then only stored on the
                // payment data; no request is sent from here.
                String passwordMd5 = Utils.getMD5Str(password).toLowerCase();
                yibaopaydata.setPayPassword(passwordMd5);
            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        popEnterPassword.showAtLocation((View) VerificationCodeActivity.this.findViewById(R.id.layoutContent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 弹出支付密码键盘，输入后提交设置支付密码
    public void showVerifyPasswordSetKeyBoardForgetPassword() {
        // Same keyboard as above, but the finished input is sent straight to the server instead of
        // being stored.
        popEnterPassword = new PopEnterPassword(VerificationCodeActivity.this);
        popEnterPassword
                .setBtn_backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popEnterPassword.dismiss();
                    }
                });
        popEnterPassword.setTitleText("设置支付密码");
        popEnterPassword.setTipText("请输入支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {

            @Override
            public void inputFinish(String password) {
                popEnterPassword.dismiss();
                String passwordMd5 = Utils.getMD5Str(password).toLowerCase();
                // Both values come from the cache, which is opened only when the intent carried
                // card data.
                userId = aCache.getAsString("userId");
                mobileNo = aCache.getAsString("mobileNo");
                SetPassWord(userId, passwordMd5, mobileNo);

            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        popEnterPassword.showAtLocation((View) VerificationCodeActivity.this.findViewById(R.id.layoutContent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 获取短信验证码
    public void smsCode(String mobileNo) {
        RequestParams params = new RequestParams(this, "SmsCode");
        params.put("mobileNo", mobileNo);
        // Tagging the request with this activity lets onDestroy cancel it if the screen closes
        // before the response arrives.
        OkGo.post(params.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading(VerificationCodeActivity.this, "");
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result != null) {
                    // Appending an empty string turns the error code into text before it is
                    // compared, so a non-string code still matches "00".
                    if ("00".equals(result.getErrorcode() + "")) {
                        codeSent = true;
                        // A 60000 ms countdown that ticks every 1000 ms, which drives the seconds
                        // shown on the button.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        showTip("获取验证码成功");
                    } else if ("01".equals(result.getErrorcode() + "")) {
                        showTip(result.getMsg() + "");
                    }

                } else {
                    Toast.makeText(VerificationCodeActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showShortToast(VerificationCodeActivity.this, "网络连接错误");
            }

            @Override
            public void onAfter(String s, Exception e) {
                // onAfter runs after success or error alike, so the loading dialog shown in
                // onBefore is always hidden here.
                hideLoading();
            }
        });
    }


    // 增加银行卡
    public void AddBankCard(String certifId, String accNo, String phoneNo) {
        RequestParams params = new RequestParams(this, "addBankCard");
        params.put("certifId", certifId);
        params.put("certifType", "01");
        params.put("accNo", accNo);
        params.put("phoneNo", phoneNo);
        // The code is read from the field when the request is sent, so whatever the user typed
        // last is what the server checks.
        params.put("verifyCode", verCode.getText().toString().trim());
        OkGo.post(params.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading(VerificationCodeActivity.this, "");
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if ("00".equals(result.getErrorcode())) {
                    if (TYPE == 0 && yibaopaydata != null) {
                        // When getIspassword is 1 the account number and card id are only
                        // recorded; when it is 2 they are recorded and the password keyboard is
                        // also opened.
                        if (yibaopaydata.getIspassword() == 1) {//是否需要设置密码
                            yibaopaydata.setAccNo(accNo);
                            yibaopaydata.setCardId(certifId);

                        } else if (yibaopaydata.getIspassword() == 2) {
                            yibaopaydata.setAccNo(accNo);
                            yibaopaydata.setCardId(certifId);
                            showVerifyPasswordSetKeyBoard();
                        }
                    } else if (TYPE == 1) {
                        showVerifyPasswordSetKeyBoardForgetPassword();
                    } else if (TYPE == 2) {
                        showVerifyPasswordSetKeyBoardForgetPassword();
                    } else if (TYPE == 3) {
                        Toast.makeText(VerificationCodeActivity.this, "绑卡成功", Toast.LENGTH_SHORT).show();
                        // All collected activities are finished first and then the card manager is
                        // started, so it becomes the only screen left from this flow.
                        ActivityCollector.finishAll();
                        Utils.start_Activity(VerificationCodeActivity.this, CardManagerActivity.class);
                    }
                }
            }

            @Override
            public void onFail(ResponseBean result) {
                if ("01".equals(result.getErrorcode())) {
                    // In flow 2 a failure whose message says the card was already added still
                    // moves on to setting the password; every other failure with code "01" goes to
                    // the failure dialog.
                    if (TYPE == 2 && "银行卡已添加".equals(result.getMsg())) {
                        showVerifyPasswordSetKeyBoardForgetPassword();
                    } else {
                        // Passing 1 makes the dialog's button close all collected activities as
                        // well as the dialog itself.
                        show_dialog_fail(result.getMsg(), 1);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showShortToast(VerificationCodeActivity.this, "网络连接错误");
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });
    }


    // 修改/设置支付密码
    public void SetPassWord(String userId, String payPassword, String mobileNo) {
        RequestParams params = new RequestParams(this, "SetPassWord");
        params.put("userId", userId);
        params.put("payPassword", payPassword);
        params.put("mobileNo", mobileNo);
        // The SMS code already sent with addBankCard is sent again here as the verification code
        // for the password change.
        params.put("verifyCode", verCode.getText().toString().trim());
        OkGo.post(params.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading(VerificationCodeActivity.this, "");
            }

            @Override
            public void onSuccess(ResponseBean result) {
                if (result != null) {
                    // Flow 0 never reaches this request, and the TYPE check means a "00" response
                    // in that case has no visible effect.
                    if ("00".equals(result.getErrorcode() + "") && TYPE != 0) {
                        if (TYPE == 1) {
                            Toast.makeText(VerificationCodeActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                            // Success closes every collected activity, which ends the whole flow
                            // rather than just this screen.
                            ActivityCollector.finishAll();
                        } else if (TYPE == 2) {//设置密码
                            Toast.makeText(VerificationCodeActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                            ActivityCollector.finishAll();
                        }

                    }
                } else {
                    Toast.makeText(VerificationCodeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                if ("01".equals(jsonBean.getErrorcode() + "")) {
                    Toast.makeText(VerificationCodeActivity.this, jsonBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showShortToast(VerificationCodeActivity.this, "网络连接错误");
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });
    }

    /**
     * 绑卡失败提示弹窗
     */
    public void show_dialog_fail(String msg, final int type) {
        final Dialog dialogtips = new Dialog(VerificationCodeActivity.this, R.style.mydialog);
        View dialog_newversiontip = View.inflate(VerificationCodeActivity.this, R.layout.dialog_yunkafail, null);
        TextView go = (TextView) dialog_newversiontip.findViewById(R.id.go);
        // When Utils.isNull rejects msg, the content view keeps the text it was given by the
        // layout.
        if (!Utils.isNull(msg)) {
            TextView content = (TextView) dialog_newversiontip.findViewById(R.id.content);
            content.setText(msg);
        }
        go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }
                // Any type other than 1 only closes the dialog and leaves the user on this screen.
                if (type == 1) {
                    ActivityCollector.finishAll();
                }
            }
        });
        dialogtips.setContentView(dialog_newversiontip);
        dialogtips.show();
    }

    public static void showLoading(Context context, String message) {
        // The dialog is created once and reused, so later calls only change its label and show it
        // again.
        if (loading == null) {
            loading = new DialogLoading(context);
        }

        // An empty or null message is replaced with the default loading label before the dialog is
        // shown.
        if (Utils.isNull(message)) {
            message = "加载中";
        }

        loading.setDialogLabel(message);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            // hide keeps the dialog object for reuse; only onDestroy dismisses it and drops the
            // reference.
            loading.hide();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this activity so its callbacks cannot touch views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        if (time != null) {
            time.cancel();
        }
        // The shared dialog is dismissed and nulled so the next showLoading builds a fresh one
        // bound to a live context.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showTip(String message) {
        Toast.makeText(VerificationCodeActivity.this, message, Toast.LENGTH_LONG).show();
    }

    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // The field's trimmed text is read instead of the callback's argument, so input made
            // only of spaces keeps next disabled.
            String codeText = verCode.getText().toString().trim();
            if (!Utils.isNull(codeText)) {
                next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_selector));
                next.setEnabled(true);
            } else {
                next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_enable_shape));
                next.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the second label that onClick accepts, so the user can request a new code
            // once the countdown ends.
            btn_gain.setText("重新获取验证码");
            btn_gain.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_gain.setClickable(false);
            // Whole seconds come from integer division; for example 42500 ms remaining becomes
            // 42500 / 1000 = 42, shown as 42 followed by the resend suffix.
            btn_gain.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
