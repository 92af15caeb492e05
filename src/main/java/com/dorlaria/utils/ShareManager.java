/*
 * Opens the share screen with a ShareBean in the extra "share". getShareClass chooses the target
 * activity and can be overridden, and isShowShare reads a static flag of ShareActivity.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;

import com.dorlaria.activity.ShareActivity;
import com.dorlaria.beans.ShareBean;

/**
 * 分享：打开分享页面
 */
public class ShareManager {

    public boolean isShowShare() {
        return ShareActivity.isShowShare;
    }

    public void toShareActivity(Context con, ShareBean bean) {
        Intent intent = new Intent(con, getShareClass());
        intent.putExtra("share", bean);
        con.startActivity(intent);
    }

    public Class getShareClass() {
        return ShareActivity.class;
    }
}
