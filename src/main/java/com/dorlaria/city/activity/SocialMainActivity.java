/*
 * Hosts the social security card screen, which switches between a real-name verification fragment
 * and a card list fragment; it starts on the list only when the current user's authStatus is
 * "REALNAME". setTabSelection hides every fragment created so far and then adds the wanted one on
 * first use or shows it again. Fragments are created lazily and never removed, so each keeps its
 * state across switches. Request results arrive as CityRequestCompleteEvent in onEventMainThread,
 * which switches tabs, passes data to the fragments or shows the error text. The options menu is
 * visible and enabled only while the list tab is shown.
 */
package com.dorlaria.city.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.city.R;
import com.dorlaria.city.bean.CityRequestCompleteEvent;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.fragment.RealNameFragment;
import com.dorlaria.city.fragment.SocialListFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 社保卡主界面
 */
public class SocialMainActivity extends BaseActivity {

    /**
     * Kept from onCreateOptionsMenu so later tab switches can hide or show its items; while it is
     * still null, hiddenMenu and showMenu do nothing.
     */
    private Menu mMenu;
    /**
     * 未实名认证界面
     */
    private RealNameFragment realNameFragment;
    /**
     * 社保卡列表界面
     */
    private SocialListFragment socialListFragment;
    /**
     * Fragment管理类
     */
    private FragmentManager fragmentManager;
    /**
     * 当前界面索引
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_social_main);

        fragmentManager = getFragmentManager();
        // A null user or any status other than exactly "REALNAME" opens the verification tab
        // (index 0); a verified user opens the card list (index 1).
        if (BaseApp.getInstance().getCurrentUser() != null && BaseApp.getInstance().getCurrentUser().authStatus.equals("REALNAME")) {
            setTabSelection(1);
        } else {
            setTabSelection(0);
        }
    }

    @Override
    protected void closeCurrentPage() {
        // Back from the verification tab returns to the card list if that fragment was created
        // earlier in this activity, and otherwise closes the screen; back from the list always
        // closes it.
        if (currentIndex == 0) {// 实名认证
            if (socialListFragment != null) {// 显示卡片
                setTabSelection(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * 界面切换方法
     *
     * @param index 要切换到的界面: 0-实名认证界面 1-社保卡列表界面
     */
    public void setTabSelection(int index) {
        // Set before the transaction so that closeCurrentPage always sees the tab that was asked
        // for last.
        currentIndex = index;
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 显示实名认证
                if (realNameFragment == null) {
                    realNameFragment = new RealNameFragment();
                    // The first visit adds the fragment to R.id.content; later visits only show
                    // the instance that hideFragments just hid.
                    transaction.add(R.id.content, realNameFragment);
                } else {
                    transaction.show(realNameFragment);
                }
                // This only takes effect once mMenu exists; onCreateOptionsMenu applies the same
                // rule when the menu is created later.
                hiddenMenu();
                super.createCenterTitle(getString(R.string.social_realname_authentication));
                break;
            case 1:
                // 显示社保卡列表
                if (socialListFragment == null) {
                    socialListFragment = new SocialListFragment();
                    transaction.add(R.id.content, socialListFragment);
                } else {
                    transaction.show(socialListFragment);
                }
                showMenu();
                super.createCenterTitle(getString(R.string.social_security_card));
                break;
        }
        // An index other than 0 or 1 still commits, which leaves every created fragment hidden.
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (realNameFragment != null) {
            transaction.hide(realNameFragment);
        }
        if (socialListFragment != null) {
            transaction.hide(socialListFragment);
        }
    }

    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);

        if (object instanceof CityRequestCompleteEvent) {
            CityRequestCompleteEvent event = (CityRequestCompleteEvent) object;
            if (event.getWhat() == RequestBean.EVENT_CODE_REALNAME) {// 社保卡实名认证
                if (event.isNormalRespond()) {
                    Toast.makeText(this, getString(R.string.toast_social_verification_success), Toast.LENGTH_SHORT).show();
                    // setTabSelection(1) always assigns socialListFragment, so the refresh below
                    // runs on the list that is now visible.
                    setTabSelection(1);
                    if (socialListFragment != null) {
                        socialListFragment.refreshList();
                    }
                } else {
                    // On failure the event object is cast to String and shown as the error text
                    // for 5000 ms.
                    showMyToast((String) event.getObj(), 5000);
                }
            } else if (event.getWhat() == RequestBean.EVENT_CODE_GET_MESSAGE_CODE) {// 实名认证 获取短信验证码
                if (event.isNormalRespond()) {
                    if (realNameFragment != null) {
                        // The real-name fragment notes that a code was sent. If that
                        // fragment was never created, the note is dropped.
                        realNameFragment.mMsgCodeSent = true;
                    }
                } else {
                    showMyToast(getString(R.string.forgetpwd_validatecode_error), 5000);
                }
            } else if (event.getWhat() == RequestBean.EVENT_SOCIAL_LIST) {// 社保卡列表
                if (event.isNormalRespond()) {
                    if (socialListFragment != null) {
                        // The raw List is passed on only if the list fragment exists; otherwise
                        // the data is dropped.
                        socialListFragment.setListData((List) event.getObj());
                    }
                } else {
                    showMyToast((String) event.getObj(), 5000);
                }
            } else if (event.getWhat() == RequestBean.EVENT_MODIFY_SOCIAL_DEFAULT) {// 设置默认卡
                if (event.isNormalRespond()) {
                    // On success the event carries the code of the new default card as a String.
                    String code = (String) event.getObj();
                    if (event.isNormalRespond()) {
                        socialListFragment.setDefault(code);
                        Toast.makeText(this, getString(R.string.toast_social_change_cardnumber), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showMyToast((String) event.getObj(), 5000);
                }
            } else if (event.getWhat() == RequestBean.EVENT_DELETE_SOCIAL_CODE) {// 删除社保卡
                if (event.isNormalRespond()) {
                    // After a card is deleted the screen returns to verification, and the hidden
                    // list is still refreshed.
                    setTabSelection(0);
                    if (socialListFragment != null) {
                        socialListFragment.refreshList();
                    }
                } else {
                    showMyToast((String) event.getObj(), 5000);
                }
            }
        }
    }

    /**
     * The menu can be created after onCreate has already picked a tab, so visibility is decided
     * again here from the user's authStatus and not from currentIndex.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_social, menu);
        if (BaseApp.getInstance().getCurrentUser() == null
                || !BaseApp.getInstance().getCurrentUser().authStatus.equals("REALNAME")) {
            hiddenMenu();
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item leads to the verification tab, whichever item was picked.
        setTabSelection(0);
        return super.onOptionsItemSelected(item);
    }

    private void hiddenMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
                mMenu.getItem(i).setEnabled(false);
            }
        }
    }

    private void showMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
                mMenu.getItem(i).setEnabled(true);
            }
        }
    }

    @SuppressLint("ShowToast")
    public void showMyToast(final String text, final int duration) {
        // A long toast is shown at once and then every 3000 ms; after duration ms both the toast and
        // the repeating timer are cancelled. With duration 5000 it is shown at 0 and 3000 ms and
        // cancelled at 5000 ms.
        final Toast toast = Toast.makeText(SocialMainActivity.this, text, Toast.LENGTH_LONG);
        final Timer timer = new Timer();
        // 每3秒重复显示一次，duration毫秒后取消
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // The second timer fires once after duration ms and stops the toast, the repeating timer
        // and itself.
        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                timer2.cancel();
            }
        }, duration);
    }
}
