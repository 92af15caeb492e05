/*
 * Collects the phone number for a card whose details came from the previous screen and asks the
 * server to check it with an "identityVerify" request. If the server accepts it, the card data,
 * payment data and TYPE are forwarded to VerificationCodeActivity. onCreate reads the intent
 * extras, then builds the custom action bar, looks up the views and wires the listeners. That
 * order matters because initView uses the card data to prefill the card name. A static loading
 * dialog is shown before the request and hidden after it. onDestroy cancels this screen's tagged
 * requests and releases the dialog.
 */
package com.belvafen.libybpay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bean.BankcardData;
import com.belvafen.libybpay.bean.YibaoPayData;
import com.belvafen.libybpay.util.ACache;
import com.belvafen.libybpay.util.ActivityCollector;
import com.belvafen.libybpay.util.DialogLoading;
import com.belvafen.libybpay.util.RequestCallback;
import com.belvafen.libybpay.util.RequestParams;
import com.belvafen.libybpay.util.ResponseBean;
import com.belvafen.libybpay.util.Utils;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class YHBind2Activity extends AppCompatActivity implements View.OnClickListener{
    private EditText cardType;
    private EditText cardPhone;
    private Button next;
    /**
     * Payment data from the caller's "yibaopaydata" extra. It is not read here, only passed
     * unchanged to the verification-code screen.
     */
    YibaoPayData yibaopaydata;
    /**
     * Card details from the previous screen. It is null if the extra is absent or of another type.
     * The only change made here is storing the entered phone number before the card is passed on.
     */
    BankcardData yinhangkadata;
    /**
     * Flow mode from the caller's "TYPE" extra, defaulting to 0. This screen only forwards it in
     * the next intent.
     */
    private int TYPE = 0;
    /**
     * Static, so every instance of this activity shares one dialog. showLoading creates it lazily
     * and onDestroy clears it.
     */
    protected static DialogLoading loading;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yibao_yhbind2);
        ActivityCollector.addActivity(this);
        // The extras must be read before initView, which needs yinhangkadata to fill the card-type
        // field.
        getData();
        setTitle();
        findById();
        initView();

    }

    @SuppressWarnings("deprecation")
    public void getData() {
        TYPE = this.getIntent().getIntExtra("TYPE", 0);
        Serializable yinhangkadataobj = this.getIntent().getSerializableExtra("yinhangkadata");
        // The instanceof check leaves the field null when the extra is missing or has another
        // Serializable type, instead of throwing a ClassCastException.
        if (yinhangkadataobj instanceof BankcardData) {
            yinhangkadata = (BankcardData) yinhangkadataobj;
        }
        Serializable yibaopaydataobj = this.getIntent().getSerializableExtra("yibaopaydata");
        if(yibaopaydataobj instanceof YibaoPayData){
            yibaopaydata = (YibaoPayData)yibaopaydataobj;
        }
    }


    public void setTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        // Setting the options to DISPLAY_SHOW_CUSTOM alone makes the bar show only the inflated
        // title layout.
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

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("绑定银行卡");
    }

    public void findById() {
        cardType = (EditText) findViewById(R.id.card_type);
        cardPhone = (EditText) findViewById(R.id.card_phone);
        next = (Button) findViewById(R.id.next);
    }

    public void initView() {
        next.setOnClickListener(this);
        // Only the phone field is watched, so Next is re-evaluated when the phone changes. Editing
        // only the card-type field does not toggle it.
        cardPhone.addTextChangedListener(new YHBind2Activity.TextChange());
        if(yinhangkadata!=null){
            // Concatenating with an empty string makes a null card name show as the text "null"
            // instead of failing.
            cardType.setText(""+yinhangkadata.getCardName());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            String phoneText = cardPhone.getText().toString();             //手机号
            // If Utils.isMobileNO rejects the number, a toast is shown and no request is sent.
            if(!Utils.isMobileNO(phoneText)){
                Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                return ;
            }
            if(yinhangkadata!=null){
                // The number is written into the card object so it goes into the request and also
                // travels with the card to the next screen.
                yinhangkadata.setPhoneNo(phoneText);
            }
            // The certificate number comes from the ACache entry "cardId", not from the intent.
            String cardId = ACache.get(this).getAsString("cardId");
            //验证银行卡绑定的手机号
            VerBankPhone(yinhangkadata.getAccNo(),"01","01",cardId,yinhangkadata.getName(),yinhangkadata.getPhoneNo(),"","");
        }
    }
    /**************************************************************************************
     * 方法描述：  //验证绑定的银行卡手机号
     **************************************************************************************/
    public void VerBankPhone(String accNo, String accType, String certifType, String certifId, String customerName,String phoneNo,String cvn2,String expired) {
        // The "01" codes for account and certificate type are fixed by onClick. cvn2 and expired
        // are sent as empty strings at this step.
        RequestParams params = new RequestParams(this,"identityVerify");
        params.put("accNo", accNo);           //账户号
        params.put("accType", accType);      //账户类型
        params.put("certifType", certifType);      //证件类型
        params.put("certifId", certifId);        //证件号
        params.put("customerName", customerName);  //客户/用户名
        params.put("phoneNo", phoneNo);          //绑定的手机号
        params.put("cvn2", cvn2);            //卡的安全码  一般默认""
        params.put("expired", expired);         //卡的有效期 一般默认""
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        OkGo.post(params.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The empty label makes showLoading use its default text.
                        YHBind2Activity.this.showLoading(YHBind2Activity.this,"");
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null){
                            // Code "00" means the phone check passed, so the user moves to the
                            // verification-code screen with the card, the payment data and TYPE.
                            if(result.getErrorcode().equals("00")){
                                //进入验证码页面
                                Intent intent = new Intent(YHBind2Activity.this,VerificationCodeActivity.class);
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("yinhangkadata",yinhangkadata);
                                intent.putExtra("yibaopaydata",yibaopaydata);
                                Utils.start_Activity(YHBind2Activity.this,intent);
                            }else {
                                // Any other code shows the server's message and leaves the user
                                // here to correct the number and retry.
                                Toast.makeText(YHBind2Activity.this,""+result.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(YHBind2Activity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(ResponseBean result) {
                        if (result != null){
                            // On the failure path, code "01" is treated like success and opens the
                            // same verification-code screen with the same extras. Other codes only
                            // show the message.
                            if(result.getErrorcode().equals("01")){
                                //错误码为01时同样进入验证码页面
                                Intent intent = new Intent(YHBind2Activity.this,VerificationCodeActivity.class);
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("yinhangkadata",yinhangkadata);
                                intent.putExtra("yibaopaydata",yibaopaydata);
                                Utils.start_Activity(YHBind2Activity.this,intent);
                            }else {
                                Toast.makeText(YHBind2Activity.this,""+result.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(YHBind2Activity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showShortToast(YHBind2Activity.this,"网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Hiding the dialog here, rather than in each result callback, handles the
                        // success, failure and error paths in one place.
                        YHBind2Activity.this.hideLoading();
                    }
                });
    }

    /**
     * On each phone edit, Next is enabled with the selector background only if both card type and
     * phone are non-blank after trimming. Otherwise it is disabled and given the disabled shape.
     */
    class TextChange implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            String cardType_text = cardType.getText().toString().trim();
            String cardPhone_text = cardPhone.getText().toString().trim();
            if (Utils.isNull(cardType_text) || Utils.isNull(cardPhone_text)) {
                next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_enable_shape));
                next.setEnabled(false);
            } else {
                next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_selector));
                next.setEnabled(true);
            }
        }
    }

    //显示加载进度条
    public static void showLoading(Context context,String label) {
        // Created once and reused by later calls until the screen is destroyed.
        if(loading==null){
            loading = new DialogLoading(context);
        }
        // A label that Utils.isNull rejects, such as the empty string passed by the request
        // callback, is replaced with the default loading text.
        if(Utils.isNull(label)){
            label = "加载中";
        }
        loading.setDialogLabel(label);
        loading.show();
    }
    //隐藏加载进度条
    public static void hideLoading(){
        if(loading!=null){
            // hide keeps the dialog object so later calls can reuse it. Only onDestroy dismisses
            // it and drops it.
            loading.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still in flight for this screen are cancelled before the dialog is torn down.
        OkGo.getInstance().cancelTag(this);
        if(loading!=null){
            // Dismissing and nulling the shared dialog makes the next showLoading build a new one
            // for the context it is given.
            loading.dismiss();
            loading = null;
        }
    }

    public  void showTip(String tip){
        Toast.makeText(this,tip,Toast.LENGTH_LONG).show();
    }


}
