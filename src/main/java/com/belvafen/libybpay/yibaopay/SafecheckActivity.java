/*
 * Runs a cashier screen that checks an order in five steps and then opens a payment sheet.
 * onCreate builds five check rows into listcheck. init then signs a PayData from the intent
 * extras, and tesumSafecheck posts it and parses the reply into orderData. initView walks the five
 * checks on a background thread and hands each result to safecheckHandler, which updates that
 * row's icon on the UI thread. It stops at the first failed check with a matching failure dialog,
 * or opens a YibaoDialog whose callback chain runs password, save order and commit pay. Every
 * ending reports to PayUtils.getPayCallback() before finish.
 */
package com.belvafen.libybpay.yibaopay;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bean.PayData;
import com.belvafen.libybpay.bean.YibaoThirdPayData;
import com.belvafen.libybpay.util.ActivityCollector;
import com.belvafen.libybpay.util.DialogLoading;
import com.belvafen.libybpay.util.LoadingView;
import com.belvafen.libybpay.util.Md5Encrypt;
import com.belvafen.libybpay.util.RequestCallback;
import com.belvafen.libybpay.util.RequestParams;
import com.belvafen.libybpay.util.ResponseBean;
import com.belvafen.libybpay.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 缴费
 */
public class SafecheckActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shared by all instances because it is static: showLoading builds it once with the first
     * context it is given and reuses it, and onDestroy clears it so a later screen builds a new
     * one.
     */
    protected static DialogLoading loading;
    private static final String TAG = SafecheckActivity.class.getName();

    Intent intent;

    /**
     * Holds the five check rows in the order findView adds them, so index 0 to 4 matches checks
     * S001 to S005; initView and the handler both look rows up by this index.
     */
    List<SafeCheckHolder> listcheck = new ArrayList<>();

    /**
     * Filled and signed in getData; its JSON is sent as biz_content both in the check request and
     * to the payment sheet.
     */
    PayData pd = new PayData();

    /**
     * Replaced by the parsed server reply in onSuccess; until then it is an empty default object.
     */
    YibaoThirdPayData orderData = new YibaoThirdPayData();

    private LoadingView loadDialog;

    /**
     * The payment sheet now on screen, assigned by showPaySheet; null until the first sheet is
     * shown, so the callback guards most uses of it.
     */
    YibaoDialog df;

    /**
     * Built without a looper argument, so it binds to the thread that creates the activity, the
     * main thread; the background thread in initView posts here so that all view changes run on
     * the UI thread.
     */
    private Handler safecheckHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A what of -1 carries the row index in obj; the sender sets the row's flag before
                // sending, so flag 1 shows the pass icon and -1 the fail icon.
                case -1:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Integer) {
                        SafeCheckHolder sh = listcheck.get((Integer) obj);
                        sh.progressBar.setVisibility(View.GONE);
                        sh.imageView.setVisibility(View.VISIBLE);
                        if (sh.flag == 1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_yes);
                        } else if (sh.flag == -1) {
                            sh.imageView.setBackgroundResource(R.drawable.safe_wrong);
                        }
                    }
                    break;
                // Codes 1 to 5 are sent by initView when check 1 to 5 fails, and each one opens
                // the failure dialog for that check.
                case 1:
                    fail1();
                    break;
                case 2:
                    fail2();
                    break;
                case 3:
                    fail3();
                    break;
                case 4:
                    fail4();
                    break;
                case 5:
                    fail5();
                    break;
                case 6:
                    fail6();
                case 47:
                    break;

            }
        }
    };
    /**
     * Drives the payment after a sheet opens: onCheck opens the password keyboard,
     * onPasswordComplete saves the order, onSaveProductOrderComplete with code 1 commits the
     * payment, and onPayComplete reports the result and closes the screen.
     */
    public YibaoDialog.YibaoCallback callback=new YibaoDialog.YibaoCallback() {
        @Override
        public void onCheck() {
            super.onCheck();
            // MODE_1, MODE_2 and MODE_3 all take the same step; any other mode only shows a toast,
            // so the chain stops there.
            int mode=df.getPaymode();
            Log.e("mode=",""+mode);
            if(mode==YibaoDialog.Cfg.MODE_1){
                df.showPasswordKeyBoard();
            }else if(mode==YibaoDialog.Cfg.MODE_2){
                df.showPasswordKeyBoard();
            }else if(mode==YibaoDialog.Cfg.MODE_3){
                df.showPasswordKeyBoard();
            }else{
                Utils.showShortToast(SafecheckActivity.this,"支付模式错误");
            }

        }

        // Starts the next step once the password is in; the result of saveProduct comes back
        // through onSaveProductOrderComplete.
        @Override
        public void onPasswordComplete(int code, Object obj) {
            Log.e(TAG,"输入密码完成"+code+","+obj);
            if(df!=null){
                df.saveProduct();
            }
        }

        @Override
        public void onSaveProductOrderComplete(int code, Object obj) {
            super.onSaveProductOrderComplete(code, obj);
            Log.e(TAG,"保存订单完成"+code+","+obj);
            // Code 1 means the order was saved, so the payment is committed. Any other code
            // reports STATUS_FAIL to the host callback but leaves the sheet and the activity open.
            if(code==1){
                if(df!=null) {
                    df.commitPay();
                }
            }else{
                if(PayUtils.getPayCallback()!=null){
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("msg","保存订单失败");
                    PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_FAIL,map);
                }
            }
        }

        @Override
        public void onPayComplete(int code, Object obj) {
            Log.e(TAG,"支付完成"+code+","+obj);
            // Acts only when obj is a ResponseBean; any other object, or null, is ignored.
            if(obj!=null&&obj instanceof ResponseBean){
                ResponseBean bean=(ResponseBean)obj;

                // On success the host callback runs first with the server message, then the order
                // detail for the sheet's order number opens, the sheet is dismissed and the
                // activity finishes.
                if(code==1){//成功
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg",""+bean.getMsg());
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_OK,map);
                    }
                    if(df!=null){
                        df.toOrderDetail(SafecheckActivity.this,df.paydata.getPoNo(),1);
                        df.dismiss();
                    }
                    finish();

                }else if(code==-1){//错误
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","支付失败"+bean.getMsg());
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_FAIL,map);
                    }
                    if(df!=null){
                        df.dismiss();
                    }
                    finish();
                }else{
                    df.show_dialog_fail(""+bean.getMsg(),0);
                }



            }
        }

        // The prepay result, err and success are only logged; none of them moves the payment
        // forward.
        @Override
        public void onPrePayComplete(int code, Object msg) {
            Log.e(TAG,"预结算完成"+code+","+msg);

        }

        @Override
        public void err(int code, String info) {
            Log.e(TAG,"错误"+code+info);
        }

        @Override
        public void success(int code, Object obj) {
            Log.e(TAG,"成功"+obj);
        }
    };
    /**
     * findView must run before init: init starts the request whose reply leads to initView, which
     * indexes the rows that findView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        intent = getIntent();
        setTitle();
        findView();
        init();
    }

    /**
     * Hides the action bar because the layout has its own title bar with a back button.
     */
    public void setTitle() {
        getSupportActionBar().hide();
    }
    /**
     * 初始化方法
     */
    public void init() {
        // A null or empty cached userId only shows a toast; no request is sent, so the five rows
        // keep spinning. The bindFlag value is read and not used.
        String userId = PayUtils.getACacheString("userId");
        PayUtils.getACacheString("bindFlag");
        if (TextUtils.isEmpty(userId)) {
            Utils.showShortToast(this, "未登录");
        } else {
            getData();
        }



    }




    /**
     * Reads the order fields from the intent extras. A missing extra yields null, which turns into
     * the text "null" when joined into the signed string.
     */
    public void getData(){
        String appIds=getIntent().getStringExtra("appId");
        Log.e("appIds",appIds);
        String bodys=getIntent().getStringExtra("body");
        Log.e("bodys",bodys);
        String cardIds=getIntent().getStringExtra("cardId");
        Log.e("cardIds",cardIds);
        String hiFeeNos=getIntent().getStringExtra("hiFeeNo");
        Log.e("hiFeeNos",hiFeeNos);
        String insCodes=getIntent().getStringExtra("insCode");
        Log.e("insCodes",insCodes);
        String mch_ids=getIntent().getStringExtra("mch_id");
        Log.e("mch_ids",mch_ids);
        String notice_urls=getIntent().getStringExtra("notice_url");
        Log.e("notice_urls",notice_urls);
        String out_trade_nos=getIntent().getStringExtra("out_trade_no");
        Log.e("out_trade_nos",out_trade_nos);
        String sigkeys="YOUR_SIGN_KEY";
        String totalAmounts=getIntent().getStringExtra("totalAmount");
        Log.e("totalAmounts",totalAmounts);

        // Joins the fields as key=value pairs with & in alphabetical key order, sigkey included,
        // with no URL encoding. For appId "a1" and body "b" the string begins
        // "appId=a1&body=b&cardId=". Md5Encrypt.md5 of that text becomes the sign.
        String str = "appId="+appIds+"&body="+bodys+"&cardId="+cardIds
                +"&hiFeeNo="+hiFeeNos+"&insCode="+ insCodes+"&mch_id="+ mch_ids
                +"&notice_url="+ notice_urls+"&out_trade_no="+ out_trade_nos
                +"&sigkey="+ sigkeys+"&totalAmount="+totalAmounts ;
        String signs = Md5Encrypt.md5(str);
        Log.e("signs",signs);
        pd.setAppId(appIds);
        pd.setBody(bodys);
        pd.setCardId(cardIds);
        pd.setHiFeeNo(hiFeeNos);
        pd.setInsCode(insCodes);
        pd.setMch_id(mch_ids);
        pd.setNotice_url(notice_urls);
        pd.setOut_trade_no(out_trade_nos);
        pd.setSigkey(sigkeys);
        pd.setTotalAmount(totalAmounts);
        // The sign is set after every other field, so it covers exactly the values pd holds when
        // tesumSafecheck posts it.
        pd.setSign(signs);

        tesumSafecheck(pd);
    }

    public void findView() {
        View view = getLayoutInflater().inflate(R.layout.yibao_safecheck, null);
        setContentView(view);
        ImageView iv_back= (ImageView) view.findViewById(R.id.iv_back);
        // Pressing back reports STATUS_USER_CANCLE to the host before it closes the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PayUtils.getPayCallback()!=null){
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("msg","用户取消支付");
                    PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_USER_CANCLE,map);
                }
                finish();
            }
        });
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("收银台");
        // Each row starts with its spinner visible and flag 0; the result icon appears only once
        // the handler receives this row's index.
        SafeCheckHolder s1 = new SafeCheckHolder();
        s1.imageView = (ImageView) view.findViewById(R.id.imageView1);
        s1.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        s1.progressBar.setVisibility(View.VISIBLE);
        s1.flag = 0;
        listcheck.add(s1);

        SafeCheckHolder s2 = new SafeCheckHolder();
        s2.imageView = (ImageView) view.findViewById(R.id.imageView2);
        s2.progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        s2.progressBar.setVisibility(View.VISIBLE);
        s2.flag = 0;
        listcheck.add(s2);

        SafeCheckHolder s3 = new SafeCheckHolder();
        s3.imageView = (ImageView) view.findViewById(R.id.imageView3);
        s3.progressBar = (ProgressBar) view.findViewById(R.id.progressBar3);
        s3.progressBar.setVisibility(View.VISIBLE);
        s3.flag = 0;
        listcheck.add(s3);

        SafeCheckHolder s4 = new SafeCheckHolder();
        s4.imageView = (ImageView) view.findViewById(R.id.imageView4);
        s4.progressBar = (ProgressBar) view.findViewById(R.id.progressBar4);
        s4.progressBar.setVisibility(View.VISIBLE);
        s4.flag = 0;
        listcheck.add(s4);

        SafeCheckHolder s5 = new SafeCheckHolder();
        s5.imageView = (ImageView) view.findViewById(R.id.imageView5);
        s5.progressBar = (ProgressBar) view.findViewById(R.id.progressBar5);
        s5.progressBar.setVisibility(View.VISIBLE);
        s5.flag = 0;
        listcheck.add(s5);
    }


    /**
     * Runs the checks off the UI thread with one second between them. Example: if S001 and S002
     * pass and S003 fails, rows 0 and 1 show the pass icon, row 2 shows the fail icon and fail3
     * opens after about two seconds, while rows 3 and 4 keep spinning.
     */
    public void initView() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Message m1 = new Message();
                m1.what = -1;
                m1.obj = 0;
                // The flag is written before the message is sent so the handler reads the final
                // value; obj is boxed to Integer, which the handler's instanceof check expects.
                listcheck.get(0).flag = orderData.isS001() ? 1 : -1;
                safecheckHandler.sendMessage(m1);
                if (!orderData.isS001()) {
                    Message mm = new Message();
                    mm.what = 1;
                    safecheckHandler.sendMessage(mm);
                    return;
                }
                try {
                    Thread.sleep( 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message m2 = new Message();
                m2.what = -1;
                m2.obj = 1;
                listcheck.get(1).flag = orderData.isS002() ? 1 : -1;
                safecheckHandler.sendMessage(m2);
                if (!orderData.isS002()) {
                    Message mm = new Message();
                    mm.what = 2;
                    safecheckHandler.sendMessage(mm);
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message m3 = new Message();
                m3.what = -1;
                m3.obj = 2;
                listcheck.get(2).flag = orderData.isS003() ? 1 : -1;
                safecheckHandler.sendMessage(m3);
                if (!orderData.isS003()) {
                    Message mm = new Message();
                    mm.what = 3;
                    safecheckHandler.sendMessage(mm);
                    return;
                }
                try {
                    Thread.sleep( 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message m4 = new Message();
                m4.what = -1;
                m4.obj = 3;
                listcheck.get(3).flag = orderData.isS004() ? 1 : -1;
                safecheckHandler.sendMessage(m4);
                if (!orderData.isS004()) {
                    Message mm = new Message();
                    mm.what = 4;
                    safecheckHandler.sendMessage(mm);
                    return;
                }
                try {
                    Thread.sleep( 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message m5 = new Message();
                m5.what = -1;
                m5.obj = 4;
                listcheck.get(4).flag = orderData.isS005() ? 1 : -1;
                safecheckHandler.sendMessage(m5);
                if (!orderData.isS005()) {
                    Message mm = new Message();
                    mm.what = 5;
                    safecheckHandler.sendMessage(mm);
                    return;
                }

                // Reached only when all five checks pass. The amounts come from the server's
                // payModel, and the sheet is shown through runOnUiThread because a dialog cannot
                // be shown from this background thread.
                double totalMoney=orderData.getPayModel().getTotalMoney();
                double overMoney=orderData.getPayModel().getOverMoney();
                double payMoney=orderData.getPayModel().getPayMoney();
                double cashMoney=orderData.getPayModel().getCashMoney();
                String biz_content = new Gson().toJson(pd);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPaySheet(getFragmentManager(),pd.getAppId(),pd.getMch_id(),orderData.getPayModel().getHospitalId(),pd.getOut_trade_no(),orderData.getPayModel().getHiFeeNos(),totalMoney,overMoney,payMoney,cashMoney,biz_content,callback);
                    }
                });
            }
        }).start();

    }

    /**
     * Packs the order and amounts into a Bundle with from set to 0, starts a YibaoDialog in
     * MODE_0, attaches the given callback and shows it. It replaces df, so the callback always
     * acts on the newest sheet.
     */
    public void showPaySheet(FragmentManager fragments, String appId, String mch_id,String hospitalId,String out_trade_no,String hiFeeNo, double totalMoney,double overMoney,double payMoney, double cashMoney ,String biz_content ,YibaoDialog.YibaoCallback yibaocallback) {
        Bundle b=new Bundle();
        b.putInt("from", 0);
        b.putString("hospitalId",hospitalId);
        b.putString("hiFeeNo",hiFeeNo);
        b.putDouble("totalMoney",totalMoney);
        b.putDouble("overMoney",overMoney);
        b.putDouble("payMoney",payMoney);
        b.putDouble("cashMoney",cashMoney);
        b.putString("appId", appId);
        b.putString("mch_id", mch_id);
        b.putString("out_trade_no", out_trade_no);
        b.putString("biz_content", biz_content);
         df = new YibaoDialog();
        df.initPayData(b, YibaoDialog.Cfg.MODE_0);
        df.setYibaoCallbackListener(yibaocallback);
        df.show(fragments,"paytest");
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void success() {
    }



    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog and clears it, so the next showLoading builds one with a
        // live context instead of this destroyed activity.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        super.onDestroy();
    }

    /**
     * Works like a radio group: only the box whose id equals checkboxId is checked and given the
     * selected background; all others are cleared to white. If no id matches, every box is
     * cleared.
     */
    public void updataCheckBox(
            List<CBHolder> lc, int checkboxId) {
        for (CBHolder ch : lc) {
            if (checkboxId !=  ch.cb.getId() ) {
                ch.cb.setChecked(false);
                ch.relativeLayout.setBackgroundColor(Color
                        .parseColor("#FFFFFF"));
            } else {
                ch.cb.setChecked(true);
                ch.relativeLayout
                        .setBackgroundResource(R.drawable.shape_pay_bg);
            }
        }
    }

    /**
     * Returns the index of the first checked box, or -1 when none is checked or the list is empty.
     */
    public int getCheckBoxPosition(List<CBHolder> lc) {
        int tempposition = -1;
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).cb.isChecked()) {
                tempposition = i;
                break;
            }
        }
        return tempposition;
    }

    /**
     * Looks only at the first checked box: its tag is returned if it is a String, and otherwise
     * the loop stops and null is returned without looking at later boxes.
     */
    public String getCheckBoxTag(
            List<CBHolder> lc) {
        for (int i = 0; i < lc.size(); i++) {
            if (lc.get(i).cb.isChecked()) {

                Object obj = lc.get(i).cb.getTag();

                if (obj != null && obj instanceof String) {
                    return (String) obj;
                } else {
                    break;
                }
            }
        }
        return null;
    }

    class CBHolder {
        RelativeLayout relativeLayout;
        CheckBox cb;

        public CBHolder(RelativeLayout relativeLayout,
                        CheckBox cb) {
            this.relativeLayout = relativeLayout;
            this.cb = cb;
        }

    }

    /**
     * A view holder for one check row. initView also sets flag to -1 when a check fails, and the
     * handler shows the fail icon for that value.
     */
    class SafeCheckHolder {
        ImageView imageView;
        ProgressBar progressBar;
        //		1代表通过   0代表初始化
        int flag;

        public SafeCheckHolder() {
            super();
        }

        public SafeCheckHolder(ImageView imageView,
                               ProgressBar progressBar, int flag) {
            super();
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.flag = flag;
        }

    }

    /**
     * Only button_back acts: it reports STATUS_UNSECURITY and closes the screen. Other clicks on
     * the dialog do nothing.
     */
    public void fail1() {
        final Fail1DialogFragment df = new Fail1DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.button_back) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                }

            }
        });
        df.show(getFragmentManager(), "Fail1DialogFragment");

    }

    public void fail2() {
        final Fail2DialogFragment df = new Fail2DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.button_back) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                }

            }
        });
        df.show(getFragmentManager(), "Fail2DialogFragment");

    }

    /**
     * Relogin and back both report STATUS_UNSECURITY and finish. Self pay opens the sheet with the
     * whole totalAmount as cash and zero for the other two amounts: "120.50" gives totalMoney and
     * cashMoney 120.5. A null or non-numeric totalAmount makes parseDouble throw.
     */
    public void fail3() {
        final Fail3DialogFragment df = new Fail3DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.relogin || id == R.id.button_back) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                } else if (id == R.id.self_pay) {
                    df.dismiss();
                    double totalMoney=Double.parseDouble(pd.getTotalAmount());
                    String biz_content = new Gson().toJson(pd);
                    showPaySheet(getFragmentManager(),pd.getAppId(),pd.getMch_id(),orderData.getPayModel().getHospitalId(),pd.getOut_trade_no(),orderData.getPayModel().getHiFeeNos(),totalMoney,0.0,0.0,totalMoney,biz_content,callback);
                }
            }
        });
        df.show(getFragmentManager(), "Fail2DialogFragment");

    }

    /**
     * Here the back button id is btnBack rather than button_back; self pay works as in fail3.
     */
    public void fail4() {
        final Fail4DialogFragment df = new Fail4DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btnBack) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                } else if (id == R.id.self_pay) {
                    df.dismiss();
                    double totalMoney=Double.parseDouble(pd.getTotalAmount());
                    String biz_content = new Gson().toJson(pd);
                    showPaySheet(getFragmentManager(),pd.getAppId(),pd.getMch_id(),orderData.getPayModel().getHospitalId(),pd.getOut_trade_no(),orderData.getPayModel().getHiFeeNos(),totalMoney,0.0,0.0,totalMoney,biz_content,callback);
                }

            }
        });
        df.show(getFragmentManager(), "Fail4DialogFragment");

    }

    /**
     * Same choices as fail4, but the payment sheet is shown before this dialog is dismissed.
     */
    public void fail5() {
        final Fail5DialogFragment df = new Fail5DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btnBack) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                } else if (id == R.id.self_pay) {
                    double totalMoney=Double.parseDouble(pd.getTotalAmount());
                    String biz_content = new Gson().toJson(pd);
                    showPaySheet(getFragmentManager(),pd.getAppId(),pd.getMch_id(),orderData.getPayModel().getHospitalId(),pd.getOut_trade_no(),orderData.getPayModel().getHiFeeNos(),totalMoney,0.0,0.0,totalMoney,biz_content,callback);
                    df.dismiss();
                }

            }
        });
        df.show(getFragmentManager(), "Fail5DialogFragment");

    }

    /**
     * Only back acts, reporting STATUS_UNSECURITY and finishing.
     */
    public void fail6() {
        final Fail6DialogFragment df = new Fail6DialogFragment();
        df.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.button_back) {
                    if(PayUtils.getPayCallback()!=null){
                        Map<String,Object> map=new HashMap<String, Object>();
                        map.put("msg","安全检测失败");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                    }
                    finish();
                }

            }
        });
        df.show(getFragmentManager(), "Fail6DialogFragment");

    }


    //	获取网络数据
    public void tesumSafecheck(PayData pd ) {
        // Posts the signed order as JSON in biz_content with action "third" to the main platform
        // URL, tagged with method and action together.
        RequestParams params = new RequestParams(this,
                "tesumDoPay");
        params.put("biz_content",new Gson().toJson(pd));
        params.put("action", "third");


        PostRequest r  = OkGo.post(params.getMainplatformUrl()).tag("tesumDoPay" + "third");
        r.params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest baseRequest) {
                // The loading dialog shown here is hidden in onAfter, which runs for success, fail
                // and error alike.
                showLoading(SafecheckActivity.this, "");
            }


            @Override
            public void onSuccess(ResponseBean jsonBean) {
                if(jsonBean!=null){
                    Gson gson = new Gson();
                    // The reply text is parsed into YibaoThirdPayData before initView reads its
                    // check flags; a null bean changes nothing and leaves the rows spinning.
                    orderData = gson.fromJson(jsonBean.getResponse(),new TypeToken<YibaoThirdPayData>(){}.getType());
                    initView();
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                // A failed reply shows the server message, reports STATUS_UNSECURITY to the host
                // and closes the screen.
                Utils.showShortToast(SafecheckActivity.this,jsonBean.getMsg());
                if(PayUtils.getPayCallback()!=null){
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("msg","安全检测失败");
                    PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_UNSECURITY,map);
                }
                finish();
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network error only logs and shows a toast; the screen stays open and the host
                // callback is not called.
                Log.e("SafecheckActivity",String.valueOf(response));
                Utils.showShortToast(SafecheckActivity.this,"网络连接错误");
            }
            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }

        });
    }

    /**
     * Builds the dialog only on the first call and reuses it afterwards; when Utils.isNull reports
     * the message as empty, a default loading label is used.
     */
    public static void showLoading(Context context, String message) {
        if (loading  == null) {
            loading = new DialogLoading(context);
        }
        loading.setDialogLabel(Utils.isNull(message) ? "加载中"
                : message);
        loading.show();
    }

    /**
     * Hides the dialog but keeps it for reuse; only onDestroy dismisses and clears it.
     */
    public static void hideLoading() {
        if (loading  != null) {
            loading.hide();
        }
    }
}
