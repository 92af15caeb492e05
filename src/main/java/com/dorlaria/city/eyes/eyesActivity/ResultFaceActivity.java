/*
 * Decodes the compare image held by VPApp, runs face detection on it and shows whether a face was
 * found next to the image. All of this happens in onCreate through parseDisplayData, and any click
 * on either button finishes the activity.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aeye.android.uitls.BitmapUtils;
import com.aeye.sdk.AEFaceTools;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;

public class ResultFaceActivity extends Activity implements View.OnClickListener {

    private ImageView btReturn;
    private Button btBack;

    private TextView msgFace;
    private ImageView imgFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_face);

        btBack = (Button) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        btReturn = (ImageView) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(this);

        imgFace = (ImageView) findViewById(R.id.imgFace);
        msgFace = (TextView) findViewById(R.id.msgFace);

        parseDisplayData(getIntent());
    }

    private void parseDisplayData(Intent intent){
        String strResult = ((VPApp)getApplication()).getCompare();
        Bitmap bitmap = BitmapUtils.AEYE_Base64Decode(strResult);
        // Detection runs on the full decoded bitmap. A null array gives the no-face message, and
        // any non-null array counts as passed.
        Rect[] faces = AEFaceTools.getInstance().AEYE_FaceDetect(bitmap);
        if (faces != null)
            msgFace.setText(R.string.result_passed);
        else
            msgFace.setText(R.string.result_no_face_detected);

        // Only the display uses the optimized copy; detection above used the original.
        imgFace.setImageBitmap(BitmapUtils.getOptimizeBitmap(bitmap));
    }


    @Override
    public void onClick(View v) {
        finish();
    }
}
