/*
 * This first step of card binding takes the holder's name and card number and queries the server
 * with "queryBankCardInfo". If the reply carries code "00", its JSON is parsed into BankcardData
 * and the typed name is added. The card then goes to YHBind2Activity along with TYPE and the
 * payment data. onCreate reads the extras before looking up the views, attaching the watchers and
 * setting their initial state. That order matters because initView checks TYPE and may prefill the
 * card number. A static loading dialog covers the request, and onDestroy cancels tagged requests
 * and releases the dialog.
 */
package com.belvafen.libybpay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bean.BankcardData;
import com.belvafen.libybpay.bean.YibaoPayData;
import com.belvafen.libybpay.util.ACache;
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
 * 银行卡绑定界面
 */

public class YHBindActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView moreMessage;
    private EditText cardMaster;
    private EditText cardid;
    private Button next;
    private LoadingView loadDialog;
    private ACache aCache;
    /**
     * cardId holds the certificate number read from ACache when Next is pressed.
     */
    private String cardId1,cardId;
    /**
     * A value of 2 prefills the card number from the "accNo" extra. The value is also passed on to
     * the next screen.
     */
    private int TYPE=0;
    /**
     * Payment data from the "yibaopaydata" extra. It is only forwarded, never read here.
     */
    YibaoPayData yibaopaydata;
    /**
     * Static and separate from YHBind2Activity's dialog. It is shared by every instance of this
     * class.
     */
    protected static DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yibao_bind_yh);
        // getData must run before initView, which reads TYPE.
        getData();
        setTitle();
        findById();
        initView();
    }

    @SuppressWarnings("deprecation")
    public void getData() {
        TYPE = this.getIntent().getIntExtra("TYPE", 0);
        Serializable yibaopaydataobj = this.getIntent().getSerializableExtra("yibaopaydata");
        // If the extra is missing or has another type, the field stays null instead of a
        // ClassCastException being thrown.
        if(yibaopaydataobj instanceof YibaoPayData){
            yibaopaydata = (YibaoPayData)yibaopaydataobj;
        }
    }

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

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("绑定银行卡");
    }

    public void findById() {
        cardMaster = (EditText) findViewById(R.id.card_master);
        cardid = (EditText) findViewById(R.id.card_id);
        moreMessage = (ImageView) findViewById(R.id.more_message);
        next = (Button) findViewById(R.id.next);
        // Each edit to either field re-checks, by the same rule, whether Next should be enabled.
        cardMaster.addTextChangedListener(new TextChange());
        cardid.addTextChangedListener(new TextChange());
    }

    public void initView() {
        moreMessage.setOnClickListener(this);
        next.setOnClickListener(this);
        // Because the watchers were attached in findById, filling the card number here also runs
        // TextChange and updates Next.
        if( TYPE== 2)
        {
            //银行卡号
            String accNo = this.getIntent().getStringExtra("accNo");
            cardid.setText(accNo);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            String holderName = cardMaster.getText().toString().trim();             //持卡人姓名
            // Holder name is checked first, then card number. Each failed check shows a toast and
            // sends nothing.
            if(Utils.isNull(holderName)){
                Toast.makeText(this,"持卡人不能为空",Toast.LENGTH_SHORT).show();
            }else {
                String cardNo = cardid.getText().toString().trim();                    //卡号
                if(Utils.isNull(cardNo)){
                    Toast.makeText(this,"卡号不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    //读取缓存的证件号
                    aCache = ACache.get(this);
                    // This certificate number is sent twice, as identityVerify and as certifId.
                    // Phone, CVN2 and expiry are sent as empty strings at this step.
                    cardId = aCache.getAsString("cardId");
                    QueryBankCardInfo(cardNo,cardId,"01","01",cardId,holderName,"","","");
                }
            }
        }
    }


    /**************************************************************************************
     * 方法描述：  //查询银行卡
     **************************************************************************************/
    public void QueryBankCardInfo(String accNo, String identityVerify, String accType, String certifType, String certifId, String customerName,String phoneNo,String cvn2,String expired) {
        // Posts to the main platform URL. The fields match those of the phone check on the next
        // screen, with identityVerify added.
        RequestParams params = new RequestParams(this,"queryBankCardInfo");
        params.put("accNo", accNo);                       //账户号
        params.put("identityVerify", identityVerify);
        params.put("accType", accType);      //账户类型
        params.put("certifType", certifType);      //证件类型
        params.put("certifId", certifId);        //证件号
        params.put("customerName", customerName);  //客户/用户名
        params.put("phoneNo", phoneNo);          //绑定的手机号
        params.put("cvn2", cvn2);            //卡的安全码  一般默认""
        params.put("expired", expired);         //卡的有效期 一般默认""
        // Tagging with this activity lets onDestroy cancel the request with cancelTag.
        OkGo.post(params.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The empty label makes showLoading fall back to its default text.
                        YHBindActivity.this.showLoading(YHBindActivity.this,"");
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (result != null){
                            // Only code "00" moves on. Any other code on this path leaves the user
                            // here without a message and only hides the dialog.
                            if(result.getErrorcode().equals("00")){
                                Gson gson = new Gson();
                                BankcardData data = gson.fromJson(result.getResponse(),new TypeToken<BankcardData>(){}.getType());
                                // The name typed on this screen is stored in the card so
                                // YHBind2Activity can send it as customerName.
                                data.setName(customerName);
                                Log.e("1111111","1111");
                                Intent intent = new Intent(YHBindActivity.this,YHBind2Activity.class);
                                intent.putExtra("TYPE", TYPE);
                                intent.putExtra("yinhangkadata",data);
                                intent.putExtra("yibaopaydata",yibaopaydata);
                                Utils.start_Activity(YHBindActivity.this,intent);
                            }
                        }
                    }
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Shows the server's message in a long toast through showTip.
                        showTip(jsonBean.getMsg());
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showShortToast(YHBindActivity.this,"网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // Hiding here covers the success, failure and error paths in one place.
                        YHBindActivity.this.hideLoading();
                    }
                });
    }


    /**
     * Next is enabled with the selector background only while both holder name and card number are
     * non-blank after trimming. Otherwise it is disabled and shown with the disabled shape.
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
            String cardMaster_text = cardMaster.getText().toString().trim();
            String cardId_text = cardid.getText().toString().trim();
            if (Utils.isNull(cardMaster_text) || Utils.isNull(cardId_text)) {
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
        // Created once and then reused across calls until the screen is destroyed.
        if(loading==null){
            loading = new DialogLoading(context);
        }
        // An empty label, as the request callback passes, becomes the default loading text.
        if(Utils.isNull(label)){
            label = "加载中";
        }
        loading.setDialogLabel(label);
        loading.show();
    }
    //隐藏加载进度条
    public static void hideLoading(){
        if(loading!=null){
            // hide keeps the dialog for reuse by later requests.
            loading.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still in flight for this screen are cancelled before the dialog is released.
        OkGo.getInstance().cancelTag(this);
        if(loading!=null){
            // Dismissing and nulling the dialog makes the next showLoading build a new one for the
            // context it is given.
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Long toast used by the failure callback to show the server's message.
     */
    public  void showTip(String tip){
        Toast.makeText(this,tip,Toast.LENGTH_LONG).show();
    }
}
