/*
 * Shows a face photo held by the application and sends it to a recognition server for a 1:N
 * search. It then displays up to three best matches with percentage scores. onCreate decodes the
 * stored Base64 image, shows a progress dialog and posts the signed request. The handler callbacks
 * dismiss the dialog and either fill the result slots through parseDisplay or show an error toast.
 * The passed flag is reset before the request and lets the first match with pass equal to 1 switch
 * the result text to passed. Any click on the return views closes the activity.
 */
package com.dorlaria.city.eyes.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aeye.android.uitls.BitmapUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;
import com.dorlaria.city.eyes.data.SettingData;
import com.dorlaria.city.eyes.http.HttpConnectionUtils;
import com.dorlaria.city.eyes.http.HttpHandler;
import com.dorlaria.city.eyes.utils.SHA1Util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompareActivity extends Activity implements View.OnClickListener {

	/**
	 * Slots A, B and C show the first, second and third returned matches.
	 */
	private ImageView imgCompare, imgTopA, imgTopB, imgTopC,btReturn;
	private TextView scoreA, scoreB, scoreC, msgResult;
	private Button btBack;

	private ProgressDialog mProgress;
	
	/**
	 * This flag ensures the result text changes to passed only once, however many matches pass.
	 */
	private boolean passed=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare);
		imgCompare = (ImageView) findViewById(R.id.imgCompare);
		imgTopA = (ImageView) findViewById(R.id.imgTopA);
		imgTopB = (ImageView) findViewById(R.id.imgTopB);
		imgTopC = (ImageView) findViewById(R.id.imgTopC);

		scoreA = (TextView) findViewById(R.id.scoreA);
		scoreB = (TextView) findViewById(R.id.scoreB);
		scoreC = (TextView) findViewById(R.id.scoreC);
		msgResult = (TextView) findViewById(R.id.msgResult);

		btReturn = (ImageView) findViewById(R.id.btReturn);
		btReturn.setOnClickListener(this);
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		
		VPApp myApp=(VPApp)getApplication();
		String compare=myApp.getCompare();
		// A null image leaves the preview empty, but the request below is still sent.
		if(compare!=null){
			imgCompare.setImageBitmap(BitmapUtils.AEYE_Base64Decode(compare));
		}
		mProgress = ProgressDialog.show(this, null, getString(R.string.recognizing));
		mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Releasing the back key dismisses the dialog. Returning false leaves the key
				// event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					if (event.getAction() == KeyEvent.ACTION_UP){
						mProgress.dismiss();
					}
				}
				return false;
			}
		});
		try {
			passed=false;
			startCompareN(compare);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is treated as a fraction. For example, 0.8734 becomes 87.34, which is shown as
	 * "87.3%" with exactly one decimal digit and the locale's separator.
	 */
	private String formatDouble(double fraction) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(1);

		return nf.format(fraction * 100) + "%";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both listeners, the return image and the back button, reach this default branch and
		// finish the activity.
		default:
			finish();
			break;
		}

	}

	/**
	 * 1:N 人脸识别
	 */
	public void startCompareN(String base64) throws Exception {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));//厂商授权
		formparams.add(new BasicNameValuePair("base64Pic", base64));//图片, JPEG 格式
		formparams.add(new BasicNameValuePair("bioType", "1"));//生物识别类型, 1 表示人脸
		formparams.add(new BasicNameValuePair("groupId", "666"));//组名
		formparams.add(new BasicNameValuePair("topN", "3"));//返回高分的脸数
		formparams.add(new BasicNameValuePair("withImage", "1"));//为 1 时，返回结果中带 base64 编码的图片
		formparams.add(new BasicNameValuePair("indexType", "2"));//输出图片类型
		formparams.add(new BasicNameValuePair("noPass", "0"));//不过滤参数
		// The signature covers only the parameters added before it, so apiSign must stay last.
		formparams.add(new BasicNameValuePair("apiSign", SHA1Util.encodeSHA(formparams)));//签名信息
		new HttpConnectionUtils(handler).post(SettingData.getInstance().getServerAddr()+"/recognition/face/identify", formparams, 6);
	}

	@SuppressWarnings("deprecation")
	private Handler handler=new HttpHandler(this){

		@Override
		protected void succeed(String json) {
			// The dialog is dismissed before parsing, so it closes even when parsing throws.
			mProgress.dismiss();
			try {
				JSONObject objJson=JSONObject.parseObject(json);
				int apiId=objJson.getIntValue("APIID");
				int code=objJson.getIntValue("resultCode");
				if(code==0){
					// Only responses whose APIID is 6 are acted on; others are ignored.
					if(apiId==6){
						JSONArray jsonArr=objJson.getJSONArray("data");
						// The text starts as failed, and parseDisplay may switch it to passed.
						msgResult.setText(R.string.result_failed);
						if(jsonArr!=null&&jsonArr.size()!=0){
							// At most three entries are shown, matching topN of 3 and the three
							// slots.
							for (int i = 0; i < jsonArr.size()&&i<3; i++) {
								parseDisplay(jsonArr,i);
							}
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.failed_nodata), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					if(apiId==6){
						Toast.makeText(getApplicationContext(), getString(R.string.failed_1_n), Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.json_parse_e), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		
		@Override
		protected void connectError(Message msg) {
			mProgress.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_LONG).show();
		}
		
	};

	private void parseDisplay(JSONArray arrJson,int item) {
		JSONObject obj=arrJson.getJSONObject(item);
		// The score is a fraction that formatDouble turns into a percentage.
		float score = obj.getFloat("socre");
		int pass = obj.getIntValue("pass");
		String img=obj.getString("images");
		// A match without an image leaves its slot unchanged, but its pass flag is still checked
		// below.
		if (img != null ) {
			if (item == 0) {
				imgTopA.setImageBitmap(BitmapUtils.AEYE_Base64Decode(img));
				scoreA.setText(formatDouble(score));
			} else if (item == 1) {
				imgTopB.setImageBitmap(BitmapUtils.AEYE_Base64Decode(img));
				scoreB.setText(formatDouble(score));
			} else if (item == 2) {
				imgTopC.setImageBitmap(BitmapUtils.AEYE_Base64Decode(img));
				scoreC.setText(formatDouble(score));
			}
		}
		if (pass == 1) {
			//判定为一个人
			if(!passed){
				msgResult.setText(R.string.result_passed);
				passed=true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// mProgress is created in onCreate, so it is non-null here.
		if (mProgress.isShowing()){
			mProgress.dismiss();
		}
		super.onDestroy();
	}
	
}
