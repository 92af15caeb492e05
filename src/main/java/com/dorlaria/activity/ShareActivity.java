/*
 * Shows a share page for a ShareBean passed as the "share" extra: its title, content, link and
 * picture, plus a button that hands the title and link to the system share chooser. Subclasses
 * such as CityShareActivity build on this page.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.utils.ImageLoaderUtils;

/**
 * 分享页：显示要分享的标题、内容、链接和图片，分享按钮交给系统的分享
 */
public class ShareActivity extends BaseActivity {

    /** Whether the share button shows. */
    public static boolean isShowShare = false;

    protected ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // With no extra, the views keep their layout defaults and the button stays hidden. That
        // hidden button is what keeps the click handler below from reading a null bean.
        shareBean = (ShareBean) getIntent().getSerializableExtra("share");
        if (shareBean != null) {
            ((TextView) findViewById(R.id.txt_share_title)).setText(shareBean.getTitle());
            ((TextView) findViewById(R.id.txt_share_content)).setText(shareBean.getContent());
            ((TextView) findViewById(R.id.txt_share_link)).setText(shareBean.getLink());
            ImageLoaderUtils.loadImage(this, (ImageView) findViewById(R.id.img_share), shareBean.getImgUrl(), R.drawable.default_picture);
        }
        View share = findViewById(R.id.btn_share);
        // Shown only when the static isShowShare was set before this page opened and a bean
        // arrived.
        share.setVisibility(isShowShare && shareBean != null ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, shareBean.getTitle());
                // The text is the title, a newline, then the link; the content is not included.
                send.putExtra(Intent.EXTRA_TEXT, shareBean.getTitle() + "\n" + shareBean.getLink());
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }

    @Override
    protected void createCenterTitle() {
        createCenterTitle(getString(R.string.share));
    }

    @Override
    protected void registerRequestHandler() {
    }
}
