/*
 * Decodes VPApp's compare image, shows an optimized copy and reports the face quality code that
 * the SDK returns for the original bitmap. parseDisplayData does this work from onCreate, and
 * parseQualityData turns the code into a single message. A click on either button finishes the
 * activity.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aeye.android.uitls.BitmapUtils;
import com.aeye.sdk.AEFaceTools;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;

public class ResultQualityActivity extends Activity implements View.OnClickListener {

    private ImageView btReturn;
    private Button btBack;

    private TextView msgQuality;
    private ImageView imgQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_quality);

        btBack = (Button) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        btReturn = (ImageView) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(this);

        imgQuality = (ImageView) findViewById(R.id.imgQuality);
        msgQuality = (TextView) findViewById(R.id.msgQuality);

        parseDisplayData(getIntent());
    }


    private void parseDisplayData(Intent intent) {
        String strResult = ((VPApp) getApplication()).getCompare();

        Bitmap bitmap = BitmapUtils.AEYE_Base64Decode(strResult);

        // If the optimized copy is null, neither the image nor a quality message is set, and the
        // label keeps its layout text.
        Bitmap optimized = BitmapUtils.getOptimizeBitmap(bitmap);
        if (optimized != null) {
            imgQuality.setImageBitmap(optimized);
            // Quality is measured on the decoded bitmap, not on the optimized copy shown to the
            // user.
            int nResult = AEFaceTools.getInstance().AEYE_QualityDetect(bitmap);
            parseQualityData(nResult);
        }
    }

    // Maps the quality code returned by AEYE_QualityDetect to a message
    private void parseQualityData(int nResult) {
        // Codes -1 and 0 through 6 each have their own string. Any other code, such as 7 or -2,
        // falls to the default and shows the arithmetic exception string. Every case ends with
        // break, so the order of the cases does not matter.
        switch (nResult) {
            case 0:
                msgQuality.setText(getString(R.string.result_quality_pass));
                break;
            case 2:
                msgQuality.setText(getString(R.string.result_quality_dim));
                break;
            case 3:
                msgQuality.setText(getString(R.string.result_quality_bright));
                break;
            case 1:
                msgQuality.setText(getString(R.string.result_quality_uneven));
                break;
            case -1:
                msgQuality.setText(getString(R.string.result_no_face_detected));
                break;
            case 4:
                msgQuality.setText(getString(R.string.result_quality_close));
                break;
            case 5:
                msgQuality.setText(getString(R.string.result_quality_far_away));
                break;
            case 6:
                msgQuality.setText(getString(R.string.result_quality_failed));
                break;
            default:
                msgQuality.setText(getString(R.string.arithmetic_exception));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
