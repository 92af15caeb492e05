/*
 * Receives a liveness capture result, shows its first image and hands the parsed snap JSON back to
 * the calling activity. onCreate binds the views and calls parseDisplayData, which loads VPApp's
 * snap data only when the intent's VALUE extra is 0. displayImage then sets RESULT_OK with the
 * JSON under eyes_result and finishes at once. As a result, the screen closes as soon as parsing
 * succeeds.
 */
package com.dorlaria.city.eyes.eyesActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aeye.android.uitls.BitmapUtils;
import com.alibaba.fastjson.JSONObject;
import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;

import org.apache.cordova.CordovaActivity;

public class ResultAliveActivity extends CordovaActivity implements View.OnClickListener {

    private ImageView btReturn;
    private Button btBack;

    private TextView msgAlive;
    private ImageView imgAlive;

    private String strImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_alive);
        btBack = (Button) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        btReturn = (ImageView) findViewById(R.id.btReturn);
        btReturn.setOnClickListener(this);

        imgAlive = (ImageView) findViewById(R.id.imgAlive);
        msgAlive = (TextView) findViewById(R.id.msgAlive);

        parseDisplayData(getIntent());
    }

    private void parseDisplayData(Intent intent) {
        // A missing VALUE reads as -1. In that case no result is set here, and the activity stays
        // open showing only the DATA text.
        int value = intent.getIntExtra("VALUE", -1);
        if (value == 0) {
            displayImage(((VPApp) getApplication()).getSnapData());
        }

        String hitmsg = intent.getStringExtra("DATA");
        if (hitmsg != null) {
            msgAlive.setText(hitmsg);
        }
    }

    private void displayImage(String result) {

        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            Log.i("success", result);
            JSONObject images = jsonObject.getJSONObject("images");
            strImage = images.getString("0");//这里显示的是抓拍的第一张图片。
            imgAlive.setImageBitmap(BitmapUtils.AEYE_Base64Decode(strImage));
            Intent intent = new Intent();
            // The caller gets the whole parsed object under eyes_result, not just the image
            // string.
            intent.putExtra("eyes_result", jsonObject);
            this.setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // Missing or unreadable snap data returns RESULT_CANCELED, with no "eyes_result".
            Intent intent = new Intent();
            this.setResult(RESULT_CANCELED, intent);
            finish();
            msgAlive.setText("未检测到人脸");
            e.printStackTrace();
        }


    }


    /**
     * Clicks on btBack and btReturn are ignored because this listener has no body.
     */
    @Override
    public void onClick(View v) {
    }
}
