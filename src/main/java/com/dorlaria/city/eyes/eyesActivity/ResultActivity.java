/*
 * Shows the outcome of a face capture and then checks that capture against a stored person on the
 * server. onCreate binds the views and calls parseDisplayData, which reads the snap data and model
 * held by VPApp and the intent extras VALUE and DATA. When VALUE is 0 and displayImage pulls an
 * image out of the snap data, that image is kept in strImage. startRecog then sends it as a signed
 * POST to the verify endpoint. The handler receives the reply and fills the score fields and the
 * recognition message, or shows an error code or a network message instead.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aeye.android.uitls.BitmapUtils;
import com.alibaba.fastjson.JSONObject;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;
import com.dorlaria.city.eyes.data.SettingData;
import com.dorlaria.city.eyes.http.HttpConnectionUtils;
import com.dorlaria.city.eyes.http.HttpHandler;
import com.dorlaria.city.eyes.utils.SHA1Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResultActivity extends Activity implements View.OnClickListener {

    private ImageView btReturn;
    private Button btBack;
    private ImageView btRephoto;

    private TextView msgMin, msgMax, msgAvg, msgThreshold;
    private TextView msgAlive, msgRecog;
    private ImageView imgRecog, imgModel;
    private Button btSetting;

    /**
     * Base64 image taken from the snap data by displayImage. It stays null if VALUE is not 0 or if
     * parsing fails, and parseDisplayData then skips recognition.
     */
    private String strImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        btBack = (Button) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        btReturn = (ImageView) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(this);

        // Hidden at once, but its listener is still set, and onClick finishes the activity for it
        // just as for the two back buttons.
        btRephoto = (ImageView) findViewById(R.id.btRephoto);
        btRephoto.setVisibility(View.GONE);
        btRephoto.setOnClickListener(this);

        imgRecog = (ImageView) findViewById(R.id.imgRecog);
        imgModel = (ImageView) findViewById(R.id.imgModel);

        msgRecog = (TextView) findViewById(R.id.msgRecog);
        msgAlive = (TextView) findViewById(R.id.msgAlive);
        msgThreshold = (TextView) findViewById(R.id.msgThreshold);
        msgMax = (TextView) findViewById(R.id.msgMax);
        msgMin = (TextView) findViewById(R.id.msgMin);
        msgAvg = (TextView) findViewById(R.id.msgAvg);

        parseDisplayData(getIntent());
    }

    private void parseDisplayData(Intent intent) {
        // A missing VALUE extra reads as -1, so only an explicit 0 loads the snap image.
        int value = intent.getIntExtra("VALUE", -1);
        if (value == 0) {
            displayImage(((VPApp) getApplication()).getSnapData());
        }

        String strModel = ((VPApp) getApplication()).getModel();
        if (strModel != null) {
            imgModel.setImageBitmap(BitmapUtils.AEYE_Base64Decode(strModel));
        }

        // DATA is optional; when it is absent the alive message keeps its layout text.
        String hitmsg = intent.getStringExtra("DATA");
        if (hitmsg != null) {
            msgAlive.setText(hitmsg);
        }

        //人脸识别
        try {
            // VALUE is read again here. strImage is non-null only if displayImage succeeded above,
            // so displayImage must run before this check.
            int code = intent.getIntExtra("VALUE", -1);
            if (code == 0 && strImage != null) {
                startRecog(strImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void displayImage(String result) {
        try {
            // Expects a shape such as {"images":{"0":"<base64>"}}, and the entry "0" is shown and
            // kept. Any exception from parsing, a missing images object or decoding goes to the
            // catch, which shows a no-face message and leaves strImage null.
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONObject images = jsonObject.getJSONObject("images");
            strImage = images.getString("0");
            imgRecog.setImageBitmap(BitmapUtils.AEYE_Base64Decode(strImage));

        } catch (Exception e) {
            msgRecog.setText("未采集到人脸");
            e.printStackTrace();
        }
    }


    public void startRecog(String image) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("base64Pic", image));
        params.add(new BasicNameValuePair("personId", SettingData.getInstance().getPersonId() + ""));
        params.add(new BasicNameValuePair("bioType", "1"));
        // The signature is computed from the list while it holds only the four pairs above, so
        // apiSign is not part of its own input. Adding, removing or reordering pairs before this
        // line changes what encodeSHA receives.
        params.add(new BasicNameValuePair("apiSign", SHA1Util.encodeSHA(params)));
        // The last argument 2 is the same value the handler requires in APIID before it reads any
        // scores.
        new HttpConnectionUtils(handler).
                post(SettingData.getInstance().getServerAddr() + "/recognition/face/verify", params, 2);
    }

    /**
     * HttpHandler bound to this activity. succeed gets the reply text, and connectError replaces
     * the recognition message when the request fails to connect.
     */
    private Handler handler = new HttpHandler(this) {
        @Override
        protected void succeed(String result) {

            try {

                JSONObject reply = JSONObject.parseObject(result);
                int api = reply.getIntValue("APIID");
                JSONObject data = reply.getJSONObject("data");

                int code = reply.getIntValue("resultCode");

                // A nonzero resultCode shows the error string with the code inserted. A zero code
                // with an APIID other than 2 changes nothing on screen.
                if (code == 0) {
                    if (api == 2) {
                        // Scores are shown by string concatenation, so 0.85 appears as "0.85" with
                        // no fixed number of decimals.
                        float min = data.getFloatValue("min");
                        msgMin.setText(min + "");
                        float max = data.getFloatValue("max");
                        msgMax.setText(max + "");
                        float avg = data.getFloatValue("avg");
                        msgAvg.setText(avg + "");
                        float threshold = data.getFloatValue("threshold");
                        msgThreshold.setText(threshold + "");

                        int recogResult = data.getIntValue("recogresult");
                        // Only recogresult 1 shows the success text, and every other value shows
                        // the failure text.
                        if (recogResult == 1) {
                            msgRecog.setText("成功");
                        } else {
                            msgRecog.setText("失败");
                        }
                    }
                } else {
                    msgRecog.setText(String.format(getString(R.string.error_code), code + ""));
                }


            } catch (Exception e) {
                // Parse errors are only logged, so the labels keep whatever text they had before.
                e.printStackTrace();
            }
        }

        @Override
        protected void connectError(Message msg) {
            msgRecog.setText("网络连接失败");
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btRephoto:
            case R.id.btReturn:
            case R.id.btBack:
                finish();
                break;
        }
    }
}
