/*
 * Runs a face-recognition demo screen. On create it reads the device ID, starts the face SDK, and
 * either shows an introduction screen or starts a liveness capture whose outcome goes back to the
 * caller through setResult before the activity finishes. On resume, when the application flag asks
 * for it, it clears the template and looks the device up on the server; the shared handler chains
 * the replies into creating the person or fetching the stored face template. Taps on the function
 * labels record a mode in mCapMode and open a picker that leads to the camera or the gallery.
 * onActivityResult then routes the returned bitmap by that mode to a template upload or to a
 * result screen. needModel and modelStr track whether a template is held.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aeye.android.uitls.BitmapUtils;
import com.aeye.face.AEFaceInterface;
import com.aeye.face.AEFacePack;
import com.aeye.sdk.AEFaceTools;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;
import com.dorlaria.city.eyes.activity.CompareActivity;
import com.dorlaria.city.eyes.activity.SelectPicPopupWindow;
import com.dorlaria.city.eyes.data.SettingData;
import com.dorlaria.city.eyes.http.HttpConnectionUtils;
import com.dorlaria.city.eyes.http.HttpHandler;
import com.dorlaria.city.eyes.utils.ImageLoadUtil;
import com.dorlaria.city.eyes.utils.SHA1Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements AEFaceInterface so that, after AEYE_SetListener(this) in startRecog, the SDK reports
 * capture progress and the final outcome through onStart, onPrompt, onProcess and onFinish.
 */
public class EyesActivity extends CordovaActivity  implements View.OnClickListener, AEFaceInterface{
    /**
     * Holds one dialog at a time: showProgress replaces the reference, so dismissProgress can only
     * close the most recently shown dialog.
     */
    private ProgressDialog mProgress;

    private Button btSetting;// 设置界面
    private Button btAutoRecog;// 活体
    private ImageView ivPhoto; // 个人图片
    private ImageView ivDebug; //选择图片后
    private TextView funcA;
    private TextView funcB;
    private TextView funcC;
    private TextView funcD;
    private TextView funcE;
    private TextView funcF;

    /**
     * Set by startRecog to ResultAliveActivity or ResultActivity, depending on onlyAlive; onFinish
     * writes extras on it, so it must be set before the SDK calls onFinish.
     */
    private Intent recogIntent = null;
    /**
     * True while no template is held; setModel keeps it in step with modelStr. In onClick it only
     * triggers a warning toast or picks between capture and the replace dialog, and never blocks
     * an action.
     */
    private boolean needModel = true; // 判断模板
    private String modelStr; // 模板图片
    /**
     * View ID of the last control that started an image flow; onActivityResult compares it against
     * the view IDs to decide what to do with the returned picture.
     */
    private int mCapMode = 0; // 拍照或选择
    private TelephonyManager mTelMgr; // 手机管理
    private String deviceId; // 手机Id
    private VPApp mApp;
    /**
     * The four request codes are distinct so the switch in onActivityResult can tell the flows
     * apart.
     */
    static final int REQUEST_CAPTURE = 0;// 拍照
    static final int REQUEST_SELECT = 1; // 从相册选择
    static final int REQUEST_POPUP = 2; // 返回值
    static final int REQUEST_INTRODUCE = 3;
    /**
     * File URI written by takePhoto and read back in the REQUEST_CAPTURE branch, which also checks
     * it for null.
     */
    private Uri mCapImage; // 拍照图片的Uri

    /**
     * Wires every control to the shared onClick, registers the device, and starts the SDK before
     * any capture can be requested.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("tag", "open");
        setContentView(R.layout.activity_eyes);

        btSetting = (Button) findViewById(R.id.btSetting); // 设置
        btSetting.setOnClickListener(this);

        btAutoRecog = (Button) findViewById(R.id.btAutoRecog); //识别
        btAutoRecog.setOnClickListener(this);

        ivPhoto = (ImageView) findViewById(R.id.ivPhoto); //模板
        ivPhoto.setOnClickListener(this);

        funcA = (TextView) findViewById(R.id.funcA); //识别
        funcA.setOnClickListener(this);

        funcB = (TextView) findViewById(R.id.funcB); //比对
        funcB.setOnClickListener(this);

        funcC = (TextView) findViewById(R.id.funcC); //活体
        funcC.setOnClickListener(this);

        funcD = (TextView) findViewById(R.id.funcD); //质量
        funcD.setOnClickListener(this);

        funcE = (TextView) findViewById(R.id.funcE); //人脸特征
        funcE.setOnClickListener(this);

        funcF = (TextView) findViewById(R.id.funcF);
        funcF.setOnClickListener(this);

        ivDebug = (ImageView) findViewById(R.id.ivDebug); //选择相册调试
        mApp = (VPApp) getApplication(); //context
        mTelMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); //电话管理服务
        // The device ID serves later both as the identity-card value for the server lookup and as
        // the person's name and card when a person is created.
        deviceId = mTelMgr.getDeviceId(); //设备ID
        mApp.setDeviceId(deviceId); //电话Id
        // Paired with AEYE_Destory in onDestroy.
        AEFacePack.getInstance().AEYE_Init(this);
        // Setting the flag here makes the onResume that follows onCreate clear the template and
        // run the server lookup.
        mApp.setNeedUpdate(true);
        Log.e("tag1","tag1");

        // The introduction screen returns through REQUEST_INTRODUCE, and liveness capture starts
        // there only on RESULT_OK.
        if (SettingData.getInstance().isIntroduce()) { // 引导页判断
            Intent intent = new Intent(this, IntroduceActivity.class);
            startActivityForResult(intent, REQUEST_INTRODUCE);
        } else {
            startRecog(true);// 开始活体检测
        }
    }

    @Override
    protected void onResume() { // 更新模板
        Log.e("tag2","tag2");
        // The flag is cleared before the work, so later resumes skip the lookup unless something
        // sets the flag again. setModel(null) shows the placeholder image until an APIID 5 reply
        // restores a template.
        if (mApp.isNeedUpdate()) {
            mApp.setNeedUpdate(false);
            try {
                setModel(null);
                startQueryPerson(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Back on key-up closes the dialog without cancelling the request in flight; returning false
     * lets the dialog handle the key as well.
     */
    private void showProgress(int resId) { // 显示加载框
        mProgress = ProgressDialog.show(this, null, getString(resId));
        mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    mProgress.dismiss();
                }
                return false;
            }
        });
    }

    private void dismissProgress() { // 取消加载框
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * A non-null image is Base64-decoded into ivPhoto; null resets to the placeholder. Either way
     * the value is copied to mApp, so other screens see the same template.
     */
    private void setModel(String image) { // 判断模板
        if (image != null) {
            needModel = false;
            modelStr = image;
            ivPhoto.setImageBitmap(BitmapUtils.AEYE_Base64Decode(modelStr));
        } else {
            needModel = true;
            modelStr = null;
            ivPhoto.setImageResource(R.drawable.add_image);
        }
        mApp.setModel(modelStr);
    }

    @Override
    public void onDestroy() {
        Log.e("tag3","tag3");
        AEFacePack.getInstance().AEYE_Destory(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Log.e("tag4","tag4");
        int id = v.getId();
        if (id == R.id.btSetting) {
            goSettingActivity(); // 进入到设置SettingActivity
        } else if (id == R.id.btAutoRecog) {// 自动识别
            // The toast is only a warning; capture with the full result screen starts regardless
            // of the template.
            if (needModel) {
                Toast.makeText(this, R.string.result_no_model, Toast.LENGTH_SHORT).show();
            }
            startRecog(false);
        } else if (id == R.id.ivPhoto) {
            // With no template the camera opens at once; with one, the user must first confirm a
            // server-side delete, whose APIID 3 reply then opens the camera.
            mCapMode = R.id.ivPhoto; //模板
            if (needModel) {
                takePhoto();
            } else {
                showAlertDialog();
            }
        } else if (id == R.id.funcA) {
            if (needModel) {
                Toast.makeText(this, R.string.result_no_model, Toast.LENGTH_SHORT).show();
            }
            mCapMode = R.id.funcA; //识别
            // SelectPicPopupWindow answers with result code 11 or 12, which onActivityResult turns
            // into takePhoto or pickPhoto.
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            startActivityForResult(intent, REQUEST_POPUP);
        } else if (id == R.id.funcB) {
            if (needModel) {
                Toast.makeText(this, R.string.result_no_model, Toast.LENGTH_SHORT).show();
            }
            mCapMode = R.id.funcB; //比对
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            startActivityForResult(intent, REQUEST_POPUP);

        } else if (id == R.id.funcC) {
            mCapMode = R.id.funcC; //活体
            if (SettingData.getInstance().isIntroduce()) { // 引导页判断
                Intent intent = new Intent(this, IntroduceActivity.class);
                startActivityForResult(intent, REQUEST_INTRODUCE);
            } else {
                startRecog(true);// 开始活体检测
            }
        } else if (id == R.id.funcD) {
            // Quality and face-feature modes skip the template warning and later receive the full
            // bitmap rather than a face crop.
            mCapMode = R.id.funcD; //质量
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            startActivityForResult(intent, REQUEST_POPUP);
        } else if (id == R.id.funcE) {
            mCapMode = R.id.funcE; //人脸特征
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            startActivityForResult(intent, REQUEST_POPUP);
        }
    }

    /**
     * OK shows progress and sends the delete request; if building or sending it throws
     * synchronously, the progress is closed here, since no reply will arrive to close it.
     */
    private void showAlertDialog() { // 警告框
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(R.string.alert_update_model);
        alert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(R.string.loading_delete);
                        try {
                            startDelModel();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                        }
                    }
                });
        alert.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.create().show();
    }

    /**
     * The environment check receives 209,715,200 (200 × 1024 × 1024); when it returns false, only
     * a low-memory toast appears and no capture or result screen is prepared.
     */
    private void startRecog(boolean onlyAlive) { // 开始活体检测
        if (!AEFacePack.getInstance().AEYE_EnvCheck(this,
                200 * 1024 * 1024)) {

            Toast.makeText(this, R.string.memory_low, Toast.LENGTH_LONG).show();
        } else {
            if (onlyAlive) {
                recogIntent = new Intent(this, ResultAliveActivity.class);
            } else {
                recogIntent = new Intent(this, ResultActivity.class);
            }

            SettingData setting = SettingData.getInstance();
            // Refreshes the settings singleton before its values are copied into the parameter
            // bundle.
            setting.updateData(this);

            Bundle paras = new Bundle();
            paras.putInt("ModelOverTime", setting.getTimeout());
            paras.putInt("AliveMotionNum", setting.getPoseNum());
            paras.putInt("AliveFirstMotion", setting.getAliveFirstMotion());
            // onlyAlive forces liveness on; otherwise the setting decides. For example, onlyAlive
            // false with isAlive false gives 0, and onlyAlive true gives 1 whatever the setting.
            paras.putInt("AliveSwitch", onlyAlive || setting.isAlive() ? 1 : 0);
            paras.putInt("VoiceSwitch", setting.isVoice() ? 1 : 0);

            // These two counts are fixed and do not follow the settings screen.
            paras.putInt("FetchImageNum", 2);
            paras.putInt("ContinueSuccessDetectNum", 3);

            paras.putInt("QualitySwitch", setting.isQuality() ? 1 : 0);

            paras.putInt("SingleAliveMotionTime", setting.getSideTimeout());
            paras.putInt("ModelMutiAngleSwitch", setting.isSideMotion() ? 1 : 0);
            paras.putInt("ContinueFailDetectNum", setting.getLostFace());
            paras.putInt("TrackSwitch", setting.isTrack() ? 1 : 0);
            paras.putInt("ColorBottomBarBg", 0x00000000);
            paras.putInt("ColorTopBarBg", 0xEE222222);
            paras.putInt("ShowBackButton", 0);

            // The listener and parameters are set before AEYE_BeginRecog, so the capture runs with
            // this bundle and reports back to this activity.
            AEFacePack.getInstance().AEYE_SetListener(this);
            AEFacePack.getInstance().AEYE_SetParameter(paras);
            AEFacePack.getInstance().AEYE_BeginRecog(this);
        }
    }

    private void goSettingActivity() { // 设置界面
        Intent intent = new Intent(this, EyesSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStart(int from, String action) { // 开始
        Log.e("tag5","tag5");
    }

    @Override
    public void onPrompt(int step, String speak) {
        Log.e("tag6","tag6");
        Log.d("ZDX", "timeout pose " + step);

    }

    @Override
    public void onProcess(int remainTime, String image) {
        Log.e("tag7","tag7");

    }

    @Override
    public void onFinish(int state, String data) {
        Log.e("tag8","tag8");

        Log.d("ZDX", "onFinish code" + state + " data:" + data);
        recogIntent.putExtra("VALUE", state);
        mApp.setSnapData(data);
        recogIntent.putExtra("DATA", decodeError(state));
        Intent intent = new Intent();
        intent.putExtra("eyes_code",state+"" );
        intent.putExtra("eyes_result",data+"" );
        EyesActivity.this.setResult(RESULT_OK, intent);
        this.finish();

    }
    /**
     * Maps -1, -4, -9 and -10 to failure messages; any other code, 0 included, reads as success,
     * with the wording chosen by whether the SDK reports liveness switched off.
     */
    private String decodeError(int err){
        String ret;
        switch(err){
        case -1:
            ret = "aeye_capture_fail";
            break;
        case -4:
            ret = "认证超时";
            break;
        case -9:
            ret = "用户取消";
            break;
        case -10:
            ret = "打开摄像头失败";
            break;
        default:
            if(AEFacePack.getInstance().isAliveOff()){
                ret = "人脸采集成功";
            }else{
                ret = "活体检测成功";
            }                       
        }
        return ret;              
    }
    
    
/**
 * Saves every capture to the same capture.jpg in an aeye folder at the external storage root, so
 * each shot overwrites the previous one. mkdir creates only that one level. If no app handles the
 * intent, the exception is swallowed and nothing happens.
 */
private void takePhoto() {
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建图片目录
        File rootPath = Environment.getExternalStorageDirectory();
        String appDir = rootPath.getPath() + "/aeye";
        File f = new File(appDir);
        if (f.exists() == false) {
            f.mkdir();
        }
        mCapImage = Uri.fromFile(new File(f, "capture.jpg"));
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapImage);
        intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        intent.putExtra("return-data", true);
        
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            
        }
    }
    
    /**
     * Asks for any local, openable image; the chosen item's URI comes back in data.getData() under
     * REQUEST_SELECT.
     */
    private void pickPhoto(){
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        openAlbumIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(openAlbumIntent, REQUEST_SELECT);
        }
    
    /**
     * In each request builder, apiSign is computed over the parameters added before it, so it must
     * be added last. Here, request ID 3 pairs with the handler's APIID 3 branch. The personId is
     * sent as a string.
     */
    public void startDelModel() throws Exception{
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));
        params.add(new BasicNameValuePair("personId",SettingData.getInstance().getPersonId()+""));
        params.add(new BasicNameValuePair("apiSign",SHA1Util.encodeSHA(params)));
        new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/person/empty", params,3);
    }
    
    /**
     * The lookup key is the device ID stored in onCreate.
     */
    public void startQueryPerson(String id) throws Exception{
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));
        params.add(new BasicNameValuePair("identifyCard",id));
        params.add(new BasicNameValuePair("apiSign",SHA1Util.encodeSHA(params)));
        // 0 is passed as the request id; the APIID 0 branch fetches the person's template, or
        // creates the person when none is found.
        new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/person/get_by_identifycard", params,0);

    }
    
    /**
     * Called with the device ID as both name and card, with fixed sex and group values; the APIID
     * 1 reply stores the new personId and closes the progress without fetching a template.
     */
    public void startCreatePerson(String name, String id) throws Exception{
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));
        params.add(new BasicNameValuePair("sex","0"));
        params.add(new BasicNameValuePair("groupId","666"));
        params.add(new BasicNameValuePair("personName",name));
        params.add(new BasicNameValuePair("identifyCard",id));
        params.add(new BasicNameValuePair("apiSign",SHA1Util.encodeSHA(params)));
        new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/person/create", params,1);
    }
    
    /**
     * The photo is the Base64 face crop; the personId must already be set by an earlier lookup or
     * create, or the stored default is sent.
     */
    public void startModel(String photo) throws Exception{
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));
        params.add(new BasicNameValuePair("base64Pics",photo));
        params.add(new BasicNameValuePair("personId",SettingData.getInstance().getPersonId()+""));
        params.add(new BasicNameValuePair("bioType","1"));
        params.add(new BasicNameValuePair("apiSign",SHA1Util.encodeSHA(params)));
        // 4 is passed as the request id; the APIID 4 branch makes modelStr the template.
        new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/feature/face/add", params,4);
    }
    
    /**
     * Its APIID 5 reply installs the first returned picture as the template.
     */
    public void startGetModel() throws Exception{
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));
        params.add(new BasicNameValuePair("personId",SettingData.getInstance().getPersonId()+""));
        params.add(new BasicNameValuePair("bioType","1"));
        params.add(new BasicNameValuePair("apiSign",SHA1Util.encodeSHA(params)));
        new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/feature/face/get_list", params,5);
    }
    
    
    
    
    
    /**
     * APIID 0, 1, 3, 4 and 5 act on a zero resultCode here; any other APIID with resultCode 0
     * leaves the progress dialog as it is.
     */
    private Handler handler = new HttpHandler(this) {
        // Handles every request's reply by its APIID. A nonzero resultCode only closes the
        // progress, and any exception, including one thrown by a chained request starter, ends in
        // the parse-error toast.
        @Override
        protected void succeed(String result) {
        	Log.e("tag10","tag10");
            try {
                JSONObject reply = JSONObject.parseObject(result);
                int code = reply.getIntValue("APIID");
                int resultCode = reply.getIntValue("resultCode");
                if (resultCode == 0) {
                    if (code == 5) {
                        JSONArray array = reply.getJSONArray("data");
                        if (array != null) {
                            // Only the first element is used. An empty array throws here and falls
                            // into the catch below, while a missing picdata leaves the template as
                            // it was.
                            String model = array.getJSONObject(0).getString("picdata");
                            if (model != null) {
                                setModel(model);
                            }
                        }
                        dismissProgress();
                    } else if (code == 1) {
                        JSONObject object = reply.getJSONObject("data");
                        long personId = object.getLongValue("personId");
                        SettingData.getInstance().setPersonId(personId);
                        dismissProgress();
                    } else if (code == 3) {
                        // Clearing the template sets needModel again, and mCapMode is still
                        // ivPhoto, so the photo taken next goes to the upload branch.
                        setModel(null);
                        // 删除成功，执行拍照
                        takePhoto();
                        dismissProgress();
                    } else if (code == 0) { // 按设备查到人员则取回模板，否则创建人员
                        // No dismissProgress here, because another request follows and its reply
                        // closes the dialog.
                        JSONObject object = reply.getJSONObject("data");
                        if (object == null) {
                            startCreatePerson(deviceId, deviceId);
                        } else {
                            SettingData.getInstance().setPersonId(object.getLongValue("personId"));
                            startGetModel();
                        }
                    } else if (code == 4) { // 模板上传成功
                        // modelStr was set in onActivityResult just before the upload, so this
                        // promotes that crop to the displayed and shared template.
                        setModel(modelStr);
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                }
            } catch (Exception e) {
                dismissProgress();
                Toast.makeText(getApplicationContext(), "数据包解析异常！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        
        @Override
        protected void connectError(Message msg) {
            dismissProgress();
            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
        };
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("tag9","tag9");

        // 开始进行人脸提取
        switch (requestCode) {
        case REQUEST_CAPTURE: {
            if (resultCode == RESULT_OK && mCapImage != null) {
                
                String path = mCapImage.toString();
                // The capture path never changes, so the memory cache is cleared so that the new
                // shot, not a cached earlier one, is shown and read.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoadUtil.loadImage(path, ivDebug);
                Bitmap bitmap = ImageLoadUtil.getImage(path);
                if (path != null) {// 通知媒体库扫描图片，去掉 "file://" 前缀
                    String[] paths = new String[] {path.substring(7)};
                    MediaScannerConnection.scanFile(this, paths, null, null);
                }
                if(mCapMode == R.id.funcD){ // 质量
                    goQualityResult(bitmap);
                   break; 
                }else if(mCapMode == R.id.funcE){// 人脸特征
                    goFaceResult(bitmap);
                    break;
                }else {
                    // Crops the face to 240 × 240; a null result means no face was found, which
                    // leads to the toast below.
                    Bitmap bm = AEFaceTools.getInstance().AEYE_CutPic(bitmap, 240, 240);
                    try {
                        if (bm != null) {
                            if (mCapMode == R.id.ivPhoto) { // 模板
                                modelStr = BitmapUtils.AEYE_Base64Encode(bm);
                                showProgress(R.string.loading_create);
                                startModel(modelStr);
                            } else if (mCapMode == R.id.funcA) { // 识别
                                goOneResult(bm);
                            }else if(mCapMode == R.id.funcB){ // 比对
                               goCompareResult(bm);
                            }
                        } else {
                            Toast.makeText(this, "未检测到人脸", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   break; 
                }
            }
            break;
        }
        case REQUEST_SELECT: {
            // A gallery pick follows the same routing as a capture, but the face crop is reached
            // only in the recognise and compare modes.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // The content URI string is used both to show the picture and to read it as a
                    // bitmap.
                    ImageLoadUtil.loadImage(data.getData().toString(), ivDebug);
                    Bitmap bitmap = ImageLoadUtil.getImage(data.getData().toString());
                    if(mCapMode == R.id.funcD){ // 质量
                        goQualityResult(bitmap);
                        break;
                    }else if(mCapMode == R.id.funcE){// 人脸特征
                        goFaceResult(bitmap);
                        break;
                    }else if(mCapMode == R.id.funcA || mCapMode == R.id.funcB){ 
                    Bitmap bm = AEFaceTools.getInstance().AEYE_CutPic(bitmap, 240, 240);
                    try {
                        if (bm != null) {
                            if (mCapMode == R.id.ivPhoto) { // 模板
                                modelStr = BitmapUtils.AEYE_Base64Encode(bm);
                                showProgress(R.string.loading_create);
                                startModel(modelStr);
                            } else if (mCapMode == R.id.funcA) { // 识别
                                goOneResult(bm);
                            }else if(mCapMode == R.id.funcB){ // 比对
                               goCompareResult(bm);
                            }
                        } else {
                            Toast.makeText(this, "未检测到人脸", Toast.LENGTH_SHORT).show();
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                      break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        case REQUEST_POPUP: {
            // Any result code other than 11 or 12, such as a cancel, opens nothing.
            switch(resultCode){
            case 11: // 拍照
                takePhoto();
                break;
            case 12: // 从相册选择
                pickPhoto();
                break;
            }
            break;
            
        }
        
        
        case REQUEST_INTRODUCE: {
            if (resultCode == RESULT_OK) {
                startRecog(true);// 开始活体检测
            }
            break;
        }
        }
        
        // Called after the local handling so that the superclass also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Passes the Base64 crop to the next screen by storing it on the application object rather
     * than in the intent; the three methods below use the same handoff.
     */
    private void goOneResult(Bitmap bm){
        String image = BitmapUtils.AEYE_Base64Encode(bm);
        mApp.setCompare(image);
        Intent intent = new Intent(this, ResultOneActivity.class);
        startActivity(intent);
    }
    
    private void goCompareResult(Bitmap bm){
        String image = BitmapUtils.AEYE_Base64Encode(bm);
        mApp.setCompare(image);
        Intent intent = new Intent(this, CompareActivity.class);
        startActivity(intent);
    }
    
    private void goQualityResult(Bitmap bm){
        String image = BitmapUtils.AEYE_Base64Encode(bm);
        mApp.setCompare(image);
        Intent intent = new Intent(this, ResultQualityActivity.class);
        startActivity(intent);
    }
    
    
    private void goFaceResult(Bitmap bm){
        String image = BitmapUtils.AEYE_Base64Encode(bm);
        mApp.setCompare(image);
        Intent intent = new Intent(this, ResultFaceActivity.class);
        startActivity(intent);
    }
    
}
