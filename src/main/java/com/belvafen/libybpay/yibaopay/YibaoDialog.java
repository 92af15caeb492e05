/*
 * Shows one order's payment summary and runs the checkout steps. initPayData copies the caller's
 * Bundle into paydata and picks a mode. onCreateView then reads cached user values, binds the
 * views and, through initView, shows the amounts and starts the requests for that mode. Replies
 * fill shebaoka, bankcardList and paydata, which the check methods read later. The host supplies a
 * YibaoCallback and drives the rest: the pay button only calls onCheck, after which the host can
 * call showPasswordKeyBoard, saveProduct and commitPay, each reporting back through the callback.
 */
package com.belvafen.libybpay.yibaopay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.belvafen.libybpay.R;
import com.belvafen.libybpay.bankcard.SelectBankDialogFragment;
import com.belvafen.libybpay.bankcard.YHBindActivity;
import com.belvafen.libybpay.bean.BankcardData;
import com.belvafen.libybpay.bean.OrderBean;
import com.belvafen.libybpay.bean.SaveOrderBean;
import com.belvafen.libybpay.bean.ShebaokaBean;
import com.belvafen.libybpay.bean.YibaoPayData;
import com.belvafen.libybpay.keyboard.OnPasswordInputFinish;
import com.belvafen.libybpay.keyboard.PopEnterPassword;
import com.belvafen.libybpay.util.ActivityCollector;
import com.belvafen.libybpay.util.LoadingView;
import com.belvafen.libybpay.util.Log;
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

public class YibaoDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = YibaoDialog.class.getName();
    private LoadingView loadDialog;

    RelativeLayout root;
    LinearLayout linearLayout_total_price;
    LinearLayout linearLayout_overall, linearLayout_cash;
    TextView total_price, overall, needcash;
    ImageView my_bztb;
    TextView textview_yinghangname, textview_yinghangkano;
    ImageView imageview_yinghanglogo;
    TextView yinhangmoney_tip;
    TextView textview_yibaokaname, textview_yibaokano;
    ImageView imageview_yibaologo;
    TextView yibaomoney, yinhangmoney;
    LinearLayout linearLayout_addbankcard;
    RelativeLayout relativelayout_yihangka, relativeLayout_yibaozhanghu;
    Button pay;

    PopEnterPassword popEnterPassword;

    /**
     * Single store for order and payment fields. initPayData fills it first, the replies add the
     * medical card number and password status, the keyboard adds the hashed password, and
     * commitPay adds the chosen card.
     */
    YibaoPayData paydata = new YibaoPayData();
    View.OnClickListener listener;
    YibaoCallback yibaocallback;

    /**
     * Medical card binding state copied from the realUserInfo reply. checkShebaoka reads its bound
     * flag.
     */
    ShebaokaBean shebaoka = new ShebaokaBean();
    /**
     * Filled in place by the userBankCard reply. The same list object is handed to
     * SelectBankDialogFragment, so the picker always sees the latest contents.
     */
    List<BankcardData> bankcardList = new ArrayList<BankcardData>();
    /**
     * Index of the chosen card in bankcardList. The picker sets it, and getPayBankcard falls back
     * to the first card when it is past the end.
     */
    int bankposition = 0;
    String userId;
    String mobileNo;
    String visitCardNum;
    String cardId;
    LinearLayout linearLayout_yinhangtitle;
    LinearLayout linearLayout_yibaotitle;

    /**
     * Payment mode. initPayData sets it; until then it is -1. Any value other than Cfg.MODE_1 to
     * MODE_4 makes initView load nothing.
     */
    private int MOD = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title theme that is not a dialog theme gives the payment view the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getArguments();
        // Read again each time the view is created. userId and cardId replace the values
        // initPayData read, and the requests started by initView use these fields.
        userId = PayUtils.getACacheString("userId");
        mobileNo = PayUtils.getACacheString("mobileNo");
        visitCardNum = PayUtils.getACacheString("visitCardNum");
        cardId = PayUtils.getACacheString("cardId");
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
        View view = inflater.inflate(R.layout.activity_zhifuview,
                container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Checking for key up makes one press report the cancel once. Returning false
                // still lets the dialog handle back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The cancel is reported through callbackSuccess with STATUS_USER_CANCLE and a
                    // msg entry. The activity is finished even when no callback is set.
                    if (PayUtils.getPayCallback() != null) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("msg", "用户取消支付");
                        PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_USER_CANCLE,
                                map);
                    }
                    getActivity().finish();
                }
                return false;
            }
        });
        // findView must come before initView, which writes to the views it looks up. initView's
        // requests also need the cached values read above.
        findView(view);
        initView();
        return view;
    }

    public void loadShebaoka() {
        // Sends "0" as both mflag and uflag.
        loadShebaoka(getActivity(), userId, "0", "0");
    }

    public void loadPassword() {
        hasPassWordAsyn(getActivity(), userId, mobileNo);
    }

    public void loadBankcardList() {
        loadUserBankCard(getActivity(), cardId);
    }

    public void loadSaveProductOrder() {
        saveProductOrderAsyn(getActivity(), paydata.getOrderBean());
    }

    public void findView(View view) {
        root = (RelativeLayout) view.findViewById(R.id.root);
        linearLayout_total_price = (LinearLayout) view.findViewById(R.id.linearLayout_total_price);
        linearLayout_overall = (LinearLayout) view.findViewById(R.id.linearLayout_overall);
        linearLayout_cash = (LinearLayout) view.findViewById(R.id.linearLayout_cash);
        total_price = (TextView) view.findViewById(R.id.total_price);
        overall = (TextView) view.findViewById(R.id.overall);
        needcash = (TextView) view.findViewById(R.id.needcash);
        my_bztb = (ImageView) view.findViewById(R.id.my_bztb);
        textview_yinghangname = (TextView) view.findViewById(R.id.textview_yinghangname);
        textview_yinghangkano = (TextView) view.findViewById(R.id.textview_yinghangkano);
        imageview_yinghanglogo = (ImageView) view.findViewById(R.id.imageview_yinghanglogo);
        yinhangmoney_tip = (TextView) view.findViewById(R.id.yinhangmoney_tip);
        textview_yibaokaname = (TextView) view.findViewById(R.id.textview_yibaokaname);
        textview_yibaokano = (TextView) view.findViewById(R.id.textview_yibaokano);
        imageview_yibaologo = (ImageView) view.findViewById(R.id.imageview_yibaologo);
        yibaomoney = (TextView) view.findViewById(R.id.yibaomoney);
        yinhangmoney = (TextView) view.findViewById(R.id.yinhangmoney);
        linearLayout_addbankcard = (LinearLayout) view.findViewById(R.id.linearLayout_addbankcard);
        relativelayout_yihangka = (RelativeLayout) view.findViewById(R.id.relativelayout_yihangka);
        relativeLayout_yibaozhanghu = (RelativeLayout) view.findViewById(R.id.relativeLayout_yibaozhanghu);
        linearLayout_yinhangtitle = (LinearLayout) view.findViewById(R.id.linearLayout_yinhangtitle);
        linearLayout_yibaotitle = (LinearLayout) view.findViewById(R.id.linearLayout_yibaotitle);
        pay = (Button) view.findViewById(R.id.pay);
        my_bztb.setOnClickListener(this);
        relativelayout_yihangka.setOnClickListener(this);
        relativeLayout_yibaozhanghu.setOnClickListener(this);
        linearLayout_addbankcard.setOnClickListener(this);
        pay.setOnClickListener(this);
    }

    public void initView() {
        // Amounts are doubles joined straight into the text, so 12.5 shows as ￥12.5 and 12 as
        // ￥12.0.
        total_price.setText("￥" + paydata.getTotalMoney());
        overall.setText("￥" + paydata.getOverMoney());
        // Example: payMoney 30.0 and cashMoney 20.0 show ￥50.0 as the amount to pay.
        needcash.setText("￥" + (paydata.getPayMoney() + paydata.getCashMoney()));
        yibaomoney.setText("￥" + paydata.getPayMoney());
        yinhangmoney.setText("￥" + paydata.getCashMoney());
        // Each mode hides the rows that do not apply and starts its requests. All four ask for
        // password status and medical card binding, and all but mode 1 also fetch bank cards.
        if (Cfg.MODE_1 == MOD) {
            initViewMode1();
        } else if (Cfg.MODE_2 == MOD) {
            initViewMode2();
        } else if (Cfg.MODE_3 == MOD) {
            initViewMode3();
        } else if (Cfg.MODE_4 == MOD) {
            initViewMode4();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Medical account only: the bank card title, the card row and the add-card entry are hidden,
     * and no card list is requested.
     */
    public void initViewMode1() {
        linearLayout_yinhangtitle.setVisibility(View.GONE);
        relativelayout_yihangka.setVisibility(View.GONE);
        linearLayout_addbankcard.setVisibility(View.GONE);
        loadPassword();
        loadShebaoka();
    }

    /**
     * Both medical account and bank card: nothing is hidden and all three requests start.
     */
    public void initViewMode2() {
        loadPassword();
        loadShebaoka();
        loadBankcardList();
    }

    /**
     * Bank card only: the medical account row is hidden, but the card binding is still requested.
     */
    public void initViewMode3() {
        relativeLayout_yibaozhanghu.setVisibility(View.GONE);
        loadPassword();
        loadShebaoka();
        loadBankcardList();
    }

    public void initViewMode4() {
        loadPassword();
        loadShebaoka();
        loadBankcardList();
    }

    /**
     * Must run before the view is created, because initView reads paydata and MOD. Missing money
     * keys default to 0, and missing string keys give null.
     */
    public void initPayData(Bundle b, int MOD) {
        String url = b.getString("url");
        int from = b.getInt("from", 0);
        String appId = b.getString("appId");
        String mch_id = b.getString("mch_id");
        String out_trade_no = b.getString("out_trade_no");
        String hospitalId = b.getString("hospitalId");
        String hiFeeNo = b.getString("hiFeeNo");
        double totalMoney = b.getDouble("totalMoney", 0);
        double overMoney = b.getDouble("overMoney", 0);
        double payMoney = b.getDouble("payMoney", 0);
        double cashMoney = b.getDouble("cashMoney", 0);
        String shanghudata = b.getString("shanghudata");
        String biz_content = b.getString("biz_content");
        userId = PayUtils.getACacheString("userId");
        cardId = PayUtils.getACacheString("cardId");
        paydata.setFrom(from);
        paydata.setUrl(url);
        paydata.setBiz_content(shanghudata);
        paydata.setAppId(appId);
        paydata.setUserId(userId);
        paydata.setHospitalId(hospitalId);
        paydata.setPoNo(out_trade_no);
        paydata.setObjectId(hiFeeNo);
        paydata.setTotalMoney(totalMoney);
        paydata.setOverMoney(overMoney);
        paydata.setPayMoney(payMoney);
        paydata.setCashMoney(cashMoney);
        // setBiz_content was already called with shanghudata; this later call replaces it, so
        // biz_content is the value kept.
        paydata.setBiz_content(biz_content);
        paydata.setPoPayType(200);
        paydata.setIsOverall(1);
        paydata.setPoType(5);
        paydata.setHpCount(1);
        paydata.setMerchantNum(mch_id);
        paydata.setCardId(cardId);

        // MODE_0 means the mode is chosen from the amounts; any other value is used as given.
        if (MOD == Cfg.MODE_0) {
            this.MOD = getPaymode();
        } else {
            this.MOD = MOD;
        }
    }

    /**
     * Chooses by which amounts are above zero: medical and cash give MODE_2, medical only MODE_1,
     * cash only MODE_3, and neither MODE_4. Example: payMoney 30 and cashMoney 0 give MODE_1. A
     * negative amount counts the same as zero.
     */
    public int getPaymode() {
        int i;
        if (paydata.getPayMoney() > 0) {
            if (paydata.getCashMoney() > 0) {
                i = Cfg.MODE_2;
                Log.e("getPaymode=", "2");
            } else {
                i = Cfg.MODE_1;
                Log.e("getPaymode=", "1");
            }
        } else {
            if (paydata.getCashMoney() > 0) {
                i = Cfg.MODE_3;
                Log.e("getPaymode=", "3");
            } else {
                i = Cfg.MODE_4;
                Log.e("getPaymode=", "4");
            }
        }
        return i;
    }

    /**
     * Returns "" for null or empty input, the last four characters when there are at least four,
     * and shorter input unchanged. Example: "123456" gives "3456", and "12" stays "12".
     */
    public String getLastFourDigits(String card) {
        String bankcard = card;
        if (Utils.isNull(card)) {
            bankcard = "";
        } else if (Utils.checkLength(card, 4)) {
            bankcard = card.substring(card.length() - 4, card.length());
        }
        return bankcard;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setYibaoCallbackListener(YibaoCallback listener) {
        yibaocallback = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The pay button does no checking here; it only hands control to the host through onCheck.
        if (id == R.id.pay) {
            if (yibaocallback != null)
                yibaocallback.onCheck();
        } else if (id == R.id.relativelayout_yihangka) {
            showBankcardListDialog();
        } else if (id == R.id.my_bztb) {
            // Same cancel report and finish as the back key in onCreateView.
            if (PayUtils.getPayCallback() != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("msg", "用户取消支付");
                PayUtils.getPayCallback().callbackSuccess(PayCfg.STATUS_USER_CANCLE, map);
            }
            getActivity().finish();
        } else if (id == R.id.linearLayout_addbankcard) {
            toBindBankcard(getActivity());
        }
    }

    public void showBankcardListDialog() {
        // bankcardList is passed by reference, so the picker shows whatever the last userBankCard
        // reply left in it, including an empty list.
        if (bankcardList != null) {
            final SelectBankDialogFragment df = new SelectBankDialogFragment();
            df.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    df.dismiss();
                }
            });
            df.setItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the row index in bankcardList; updateBankcardView then shows that card
                    // in the summary.
                    bankposition = i;
                    updateBankcardView();
                    df.dismiss();
                }
            });
            // Data must be set before show, because the picker builds its adapter in
            // onCreateDialog.
            df.setData(bankcardList, bankposition);
            df.show(getFragmentManager(), "SelectBankDialogFragment");
        }
    }

    public void showPasswordKeyBoard() {
        popEnterPassword = new PopEnterPassword(getActivity());
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popEnterPassword.dismiss();
            }
        });
        popEnterPassword.setTitleText("身份验证");
        popEnterPassword.setTipText("请输入支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                // Dismisses first, then keeps only the hash and hands control to the host through
                // onPasswordComplete with code 1.
                popEnterPassword.dismiss();
                // getMD5Str upper-cases and this lower-cases again, so the stored value equals
                // Md5Encrypt.md5 of the digits. commitPay later sends it as payPassword.
                paydata.setPayPassword(Utils.getMD5Str(password).toLowerCase());
                if (yibaocallback != null)
                    yibaocallback.onPasswordComplete(1, "输入密码完成");
            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Anchored to root at the bottom, so findView must have bound root before this runs.
        popEnterPassword.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // "realUserInfo"：查询用户医保卡绑定信息（1 已绑定，0 未绑定）
    public void loadShebaoka(Context context, String userId, String mflag, String uflag) {
        // Posts a realUserInfo request to the main platform URL. The reply's response object is
        // parsed into a ShebaokaBean.
        final RequestParams params = new RequestParams(context, "realUserInfo");
        params.put("userId", userId);
        params.put("mflag", mflag);
        params.put("uflag", uflag);
        PostRequest postRequest = OkGo
                .<String>post(params.getMainplatformUrl()).tag("realUserInfo");
        postRequest.params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Copies only the bound flag and card number into shebaoka and mirrors the
                        // number into paydata as medicar. The text then shows the last four digits
                        // when bound and 未绑定 otherwise.
                        if (jsonBean != null) {
                            Gson gson = new Gson();
                            ShebaokaBean mb = gson.fromJson(jsonBean.getResponse(), new TypeToken<ShebaokaBean>() {
                            }.getType());
                            shebaoka.setVisitcard_is_bing(mb.getVisitcard_is_bing());
                            shebaoka.setVisitcard_num(mb.getVisitcard_num());
                            paydata.setMedicar(shebaoka.getVisitcard_num());
                            textview_yibaokaname.setText("医保个账支付");
                            if (shebaoka.getVisitcard_is_bing() == 1) {
                                textview_yibaokano.setText("(*" + getLastFourDigits(paydata.getMedicar())
                                        + ")");
                            } else {
                                textview_yibaokano.setText("未绑定");
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures and errors are only logged, so shebaoka keeps its earlier state
                        // for checkShebaoka.
                        android.util.Log.e("SafecheckActivity", String.valueOf(response));
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    // "IsPassWord"--》判断用户是否设置支付密码
    public void hasPassWordAsyn(Context context, String userId, String mobileNo) {
        final RequestParams params = new RequestParams(context, "IsPassWord");
        params.put("userId", userId);
        params.put("mobileNo", mobileNo);
        PostRequest postRequest = OkGo
                .<String>post(params.getMainplatformUrl()).tag("IsPassWord");
        postRequest.params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // The "" prefix turns a null errorcode into "null", which matches neither
                        // branch and leaves the password status unchanged.
                        if ("00".equals("" + jsonBean.getErrorcode())) {
                            paydata.setIspassword(2);//设置了
                        } else if ("01".equals("" + jsonBean.getErrorcode())) {
                            paydata.setIspassword(1);//未设置
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        android.util.Log.e("SafecheckActivity", String.valueOf(response));
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    /**
     * Maps the stored status: 0 stays 0, 2 (set) gives 2, and any other value, including 1 (not
     * set), gives 1.
     */
    public int checkPassword() {
        int i = 2;
        if (paydata.getIspassword() == 0) {
            i = 0;
        } else {
            if (paydata.getIspassword() == 2) {
                i = 2;
            } else {
                i = 1;
            }
        }
        return i;
    }

    /**
     * Returns 1 when the card is bound, 0 when it is not, and -1 for any other flag value.
     */
    public int checkShebaoka() {
        int i = -1;
        if (shebaoka.getVisitcard_is_bing() == 1) {//已绑定
            i = 1;
        } else if (shebaoka.getVisitcard_is_bing() == 0) {//未绑定
            i = 0;
        }
        return i;
    }

    /**
     * Returns 1 when at least one card is loaded, otherwise 0; the initial -1 is always replaced.
     */
    public int checkYinhangka() {
        int i = -1;
        if (bankcardList.size() < 1) {
            i = 0;
        } else {
            i = 1;
        }
        return i;
    }

    public void saveProduct() {
        saveProductOrderAsyn(getActivity(), paydata.getOrderBean());
    }

    public void commitPay() {
        // With no cards, paydata keeps whatever accNo, accType and cardName it already held, and
        // the request is still sent.
        BankcardData cd = getPayBankcard();
        if (cd != null) {
            paydata.setAccNo(cd.getAccNo());
            paydata.setAccType(cd.getAccType());
            paydata.setCardName(cd.getCardName());
        }
        // cardId is sent as certifId, the same value used to look up the bank cards.
        doPaymenAsyn(getActivity(), paydata.getPayPassword(), paydata.getPoNo(), paydata.getAccNo(), paydata.getMerchantNum(), paydata.getAppId(),
                paydata.getHospitalId(), paydata.getAccType(), paydata.getCardName(), cardId);
    }

    // "saveOrder"-->>生成订单
    public void saveProductOrderAsyn(Context context, OrderBean ob) {
        final RequestParams params = new RequestParams(context, "tesumDoPay");
        // Values prefixed with "" + are sent as their text form, so numbers and null both become
        // strings.
        params.put("biz_content", "" + ob.getBiz_content());
        params.put("action", "saveOrder");
        params.put("hospitalId", ob.getHospitalId());
        params.put("departmentId", ob.getDepartmentId());
        params.put("doctorId", ob.getDoctorId());
        params.put("objectId", ob.getObjectId());
        params.put("userId", ob.getUserId());
        params.put("hpCount", ob.getHpCount());
        params.put("poAllPrice", ob.getPoAllPrice());
        params.put("poState", ob.getPoState());
        params.put("poPayType", ob.getPoPayType());
        params.put("poType", ob.getPoType());
        params.put("numSourceTime", ob.getNumSourceTime());
        params.put("interrogationType", ob.getInterrogationType());
        params.put("takeAddress", ob.getTakeAddress());
        params.put("visitAddress", ob.getVisitAddress());
        params.put("timestypeNo", ob.getTimestypeNo());
        params.put("isOverall", "" + ob.getIsOverall());
        params.put("cashMoney", "" + ob.getCashMoney());
        params.put("payMoney", "" + ob.getPayMoney());
        params.put("overMoney", "" + ob.getOverMoney());
        // A missing description is sent as an empty string rather than left out.
        if (ob.getOrderDescription() != null) {
            params.put("orderDescription", ob.getOrderDescription());
        } else {
            params.put("orderDescription", "");
        }
        PostRequest postRequest = OkGo
                .<String>post(params.getMainplatformUrl()).tag("tesumDoPay2");
        postRequest.params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Success requires errorcode to be exactly "00"; only then is
                        // onSaveProductOrderComplete called with 1.
                        if ("00".equals(jsonBean.getErrorcode())) {
                            SaveOrderBean sob = new Gson().fromJson(jsonBean.getResponse(), new TypeToken<SaveOrderBean>() {
                            }.getType());
                            if (yibaocallback != null)
                                yibaocallback.onSaveProductOrderComplete(1, "订单生成成功");
                        } else {
                            // Any other code hides the loading view if one is set and shows a
                            // failure dialog whose close (type 1) finishes every collected
                            // activity. It then reports 0.
                            if (loadDialog != null)
                                loadDialog.missDalog();
                            show_dialog_fail("订单生成失败", 1);
                            if (yibaocallback != null)
                                yibaocallback.onSaveProductOrderComplete(0, "订单生成失败");
                        }

                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // onFail shows the same dialog and reports 0 but leaves the loading view
                        // alone.
                        show_dialog_fail("订单生成失败", 1);
                        if (yibaocallback != null)
                            yibaocallback.onSaveProductOrderComplete(0, "订单生成失败");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        android.util.Log.e("SafecheckActivity", String.valueOf(response));
                        // A network error shows a toast instead of the dialog and still reports 0.
                        Utils.showShortToast(getActivity(), "网络连接错误");
                        if (yibaocallback != null)
                            yibaocallback.onSaveProductOrderComplete(0, "订单生成失败");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });

    }

    //"doPayment"-提交支付接口
    public void doPaymenAsyn(Context context, String payPassword, String poNo,
                             String accNo, String merchantNum, String appId, String hospitalId, String accType, String cardName, String certifId) {
        final RequestParams params = new RequestParams(context, "doPayment");
        params.put("userId", userId);
        params.put("certifId", certifId);
        params.put("payPassword", payPassword);
        params.put("poNo", poNo);
        params.put("accNo", accNo);
        params.put("merchantNum", merchantNum);
        params.put("appId", appId);
        params.put("hospitalId", hospitalId);
        params.put("accType", accType);
        params.put("cardName", cardName);
        PostRequest postRequest = OkGo
                .<String>post(params.getMainplatformUrl()).tag("doPayment");
        postRequest.params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Only "00" reports code 1; any other code reaching onSuccess reports
                        // nothing.
                        if (jsonBean.getErrorcode().equals("00")) {
                            if (yibaocallback != null)
                                yibaocallback.onPayComplete(1, jsonBean);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // In onFail, "01" reports 0 and every other code reports -1; both pass the
                        // whole ResponseBean as msg.
                        if (jsonBean.getErrorcode().equals("01")) {
                            if (yibaocallback != null)
                                yibaocallback.onPayComplete(0, jsonBean);
                        } else {
                            if (yibaocallback != null)
                                yibaocallback.onPayComplete(-1, jsonBean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        android.util.Log.e("SafecheckActivity", String.valueOf(response));
                        // A network error shows a toast but sends no payment callback.
                        Utils.showShortToast(getActivity(), "网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    //"userBankCard"-->>>获取绑定的银行卡
    public void loadUserBankCard(Context context, String certifId) {
        final RequestParams params = new RequestParams(context, "userBankCard");
        // Looks the cards up by a fixed certifType and the certificate id passed in.
        params.put("certifType", "01");
        params.put("certifId", certifId);
        PostRequest postRequest = OkGo
                .<String>post(params.getMainplatformUrl()).tag("userBankCard");
        postRequest.params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        try {
                            // getResponseItem gives the item array as text, and Gson turns it into
                            // BankcardData objects.
                            ArrayList<BankcardData> datas = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<ArrayList<BankcardData>>() {
                            }.getType());
                            // Clears and refills in place so the list shared with the picker stays
                            // the same object. If Gson throws, the old contents remain and a toast
                            // is shown.
                            bankcardList.clear();
                            bankcardList.addAll(datas);
                            updateBankcardView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showLongToast(getActivity(), "异常");
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Shows the server message with its code in brackets, for example
                        // "msg(01)".
                        Utils.showShortToast(getActivity(), jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        android.util.Log.e("SafecheckActivity", String.valueOf(response));
                        Utils.showShortToast(getActivity(), "网络连接错误");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                    }
                });
    }

    public void updateBankcardView() {
        // With no card, the card row is hidden and the pay button is relabelled. Otherwise the row
        // shows the bank name and either (未绑定) for accType "-00" or the last four digits.
        BankcardData bc = getPayBankcard();
        if (bc == null) {
            relativelayout_yihangka.setVisibility(View.GONE);
            pay.setText("绑卡并支付");
        } else {
            String bn = bc.getBankName();
            textview_yinghangname.setText(bn);
            String bankcard_num = bc.getAccNo();
            // Account numbers shorter than four characters show as "(*)" with nothing after the
            // star.
            if (Utils.checkLength(bankcard_num, 4)) {
                bankcard_num = bankcard_num.substring(bankcard_num.length() - 4, bankcard_num.length());
            } else {
                bankcard_num = "";
            }
            if ("-00".equals(bc.getAccType())) {
                textview_yinghangkano.setText("(未绑定)");
                relativelayout_yihangka.setVisibility(View.VISIBLE);
            } else {
                textview_yinghangkano.setText("(*" + bankcard_num + ")");
                relativelayout_yihangka.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the card at bankposition when it is in range, the first card when bankposition is
     * past the end, and null for an empty list. Example: three cards and bankposition 5 give card
     * 0.
     */
    public BankcardData getPayBankcard() {
        BankcardData bc = null;
        if (bankcardList.size() > 0 && bankposition < bankcardList.size()) {
            bc = bankcardList.get(bankposition);
        } else {
            if (bankcardList.size() > 0) {
                bc = bankcardList.get(0);
            }
        }
        return bc;
    }

    public void toPasswordSet(Activity activity) {
    }

    public void toShebaokabing(Activity activity) {
    }

    /*
     * 跳转到绑定银行卡界面
     */
    public void toBindBankcard(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", 3);
        Utils.start_Activity(getActivity(), YHBindActivity.class, intent);
    }

    public void toOrderDetail(Activity activity, String poNo, int isthird) {
        Intent intent = new Intent(activity, SuccessActivity.class);
        intent.putExtra("poNo", poNo);
        intent.putExtra("isthird", isthird);
        Utils.start_Activity(activity, intent);
    }

    // 告警信息dialog
    public void show_dialog_fail(String msg, final int type) {
        // Built on getActivity() each time. The message replaces the layout's text only when it is
        // not empty, and only the no button is visible.
        final Dialog dialogtips = new Dialog(getActivity(), R.style.mydialog);
        View dialog_newversiontip = View.inflate(getActivity(),
                R.layout.dialog_common, null);

        TextView go = (TextView) dialog_newversiontip.findViewById(R.id.go);
        go.setVisibility(View.GONE);
        TextView no = (TextView) dialog_newversiontip.findViewById(R.id.no);
        no.setVisibility(View.VISIBLE);
        if (!Utils.isNull(msg)) {
            TextView content = (TextView) dialog_newversiontip.findViewById(R.id.content);
            content.setText(msg);
        }
        no.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogtips != null) {
                    dialogtips.dismiss();
                }
                // Type 1 also finishes every activity registered with ActivityCollector; other
                // types only close the dialog.
                if (type == 1) {
                    ActivityCollector.finishAll();
                }
            }
        });
        dialogtips.setContentView(dialog_newversiontip);
        dialogtips.show();
    }

    /**
     * The MODE values are plain static ints rather than final constants, so initView and
     * getPaymode compare against whatever values they hold when they run.
     */
    public static class Cfg {
        public static final int REQYEST_CODE_BING_BANKCARD = 1;
        public static final int REQYEST_CODE_BING_BANKCARD_SETPASSWORD = 2;
        public static final int REQYEST_CODE_BING_SHEBAOKA = 3;
        public static final int REQUEST_CODE_PAYPASSWORDSET = 4;

        public static int MODE_0 = 0;
        public static int MODE_1 = 1;
        public static int MODE_2 = 2;
        public static int MODE_3 = 3;
        public static int MODE_4 = 4;
    }

    /**
     * Base callback whose methods only log; the host overrides the ones it needs. In this class,
     * code is 1 for success and 0 for failure, and payments also use -1 for codes other than "01".
     */
    public static class YibaoCallback {
        public void onCheck() {
            Log.e(TAG, "检查");
        }

        public void onCheckError(int code, Object msg) {
            Log.e(TAG, "检查出错");
        }

        public void onPasswordComplete(int code, Object msg) {
            Log.e(TAG, "输入密码完成");
        }

        public void onSaveProductOrderComplete(int code, Object msg) {
            Log.e(TAG, "保存订单完成");
        }

        public void onPayComplete(int code, Object msg) {
            Log.e(TAG, "支付完成");
        }

        public void onPrePayComplete(int code, Object msg) {
            Log.e(TAG, "预结算完成");
        }

        public void err(int code, String msg) {
            Log.e(TAG, code + msg);
        }

        public void success(int code, Object msg) {
            Log.e(TAG, msg);
        }
    }
}
