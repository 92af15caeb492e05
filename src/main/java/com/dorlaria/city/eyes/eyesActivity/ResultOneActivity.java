/*
 * Checks the compare image in VPApp against a stored person through the server's face verify API
 * and shows the scores. onCreate binds the views and calls parseDisplayData, which shows the model
 * and compare images. If a compare image exists, parseDisplayData also posts it with startRecog.
 * The handler parses the reply and writes min, max, avg and threshold with exactly three decimals
 * through formatDouble. It then shows a pass or fail message, or an error code or network message
 * instead.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aeye.android.uitls.BitmapUtils;
import com.alibaba.fastjson.JSONException;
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

public class ResultOneActivity extends Activity implements View.OnClickListener {

    private ImageView btReturn;
    private Button btBack;
    private ImageView btRephoto;

    private TextView msgMin, msgMax, msgAvg, msgThreshold;
    private TextView msgRecog;
    private ImageView imgRecog, imgModel;

    private String strImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_one);

        btBack = (Button) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        btReturn = (ImageView) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(this);

        // btRephoto is looked up but gets no listener, and onClick handles only btBack and
        // btReturn.
        btRephoto = (ImageView) findViewById(R.id.btRephoto);

        imgRecog = (ImageView) findViewById(R.id.imgRecog);
        imgModel = (ImageView) findViewById(R.id.imgModel);

        msgRecog = (TextView) findViewById(R.id.msgRecog);
        msgThreshold = (TextView) findViewById(R.id.msgThreshold);
        msgMax = (TextView) findViewById(R.id.msgMax);
        msgMin = (TextView) findViewById(R.id.msgMin);
        msgAvg = (TextView) findViewById(R.id.msgAvg);

        parseDisplayData(getIntent());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btBack:
            case R.id.btReturn:
                finish();
                break;
        }
    }

    /**
     * Output always has exactly three fraction digits in the default locale. For example, a score
     * of 0.85f widens to about 0.8500000238 and prints as 0.850. In an English locale with
     * grouping, 1234.5 prints as 1,234.500.
     */
    private String formatDouble(double digit) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(3);
        nf.setMaximumFractionDigits(3);
        return nf.format(digit);
    }

    private void parseDisplayData(Intent intent) {

        String strModel = ((VPApp) getApplication()).getModel();
        if (strModel != null) {
            imgModel.setImageBitmap(BitmapUtils.AEYE_Base64Decode(strModel));
        }

        // With no compare image, nothing is sent and only the no-face message appears. The model
        // image is still shown if one exists.
        String strCompare = ((VPApp) getApplication()).getCompare();
        if (strCompare != null) {
            imgRecog.setImageBitmap(BitmapUtils.AEYE_Base64Decode(strCompare));
            // Failures while building or sending the request are only logged, and the labels stay
            // unchanged.
            try {
                startRecog(strCompare);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msgRecog.setText(getString(R.string.result_no_face_collected));
        }
    }

    public void startRecog(String image) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("base64Pic", image));
        params.add(new BasicNameValuePair("personId", SettingData.getInstance().getPersonId() + ""));
        params.add(new BasicNameValuePair("bioType", "1"));
        // The signature is computed while the list holds only the four pairs above, so changing
        // those pairs or their order changes what encodeSHA receives.
        params.add(new BasicNameValuePair("apiSign", SHA1Util.encodeSHA(params)));
        // The final 2 is the value the handler requires in APIID before it shows scores.
        new HttpConnectionUtils(handler).
                post(SettingData.getInstance().getServerAddr() + "/recognition/face/verify", params, 2);
    }

    /**
     * succeed gets the reply text, and connectError shows the network error string when the
     * request fails to connect.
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
                // with an APIID other than 2 leaves the screen unchanged.
                if (code == 0) {
                    if (api == 2) {
                        float min = data.getFloatValue("min");
                        msgMin.setText(formatDouble(min));
                        float max = data.getFloatValue("max");
                        msgMax.setText(formatDouble(max));
                        float avg = data.getFloatValue("avg");
                        msgAvg.setText(formatDouble(avg));
                        float threshold = data.getFloatValue("threshold");
                        msgThreshold.setText(formatDouble(threshold));

                        // Only 1 shows the passed text, and any other value shows the failed text.
                        int recogResult = data.getIntValue("recogresult");
                        if (recogResult == 1) {
                            msgRecog.setText(getString(R.string.result_passed));
                        } else {
                            msgRecog.setText(getString(R.string.result_failed));
                        }
                    }
                } else {
                    msgRecog.setText(String.format(getString(R.string.error_code), code + ""));
                }

            } catch (JSONException e) {
                // Only JSONException is caught here, so other exceptions raised in this callback
                // are not handled by this method.
                e.printStackTrace();
            }
        }

        @Override
        protected void connectError(Message msg) {
            msgRecog.setText(getString(R.string.net_error));
        }
    };


}
