/*
 * Shows the about screen: the installed version name and a QR code that each subclass fills in.
 * onCreate binds imgQrcode before calling initQRcode, so the subclass can draw into it there, and
 * the screen registers no requests.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.contact.utils.ApkInfoUtil;

/**
 * 关于：版本号与下载二维码
 */
public abstract class AboutActivity extends BaseActivity {

    protected ImageView imgQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.about_version, ApkInfoUtil.getVersionName(this)));
        // Must stay before initQRcode, which works on this view.
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);
        initQRcode();
    }

    @Override
    protected void createCenterTitle() {
        createCenterTitle(getString(R.string.about));
    }

    @Override
    protected void registerRequestHandler() {
    }

    /** Sets imgQrcode to the QR code of the app's download address. */
    public abstract void initQRcode();
}
