/*
 * Extends the share page: when the intent carries a news extra, it inflates a contact search under
 * the share content, pages matching employees into a list, and sends the news as a chat message to
 * the tapped contact. The send goes through the IM client's request manager with TAG as its flag.
 * The result arrives as REQ_SEND_MSG events that registerRequestHandler routes to onShareMsgSent
 * or onShareMsgError, which hide the sending mask. contacts and adapter grow in step, so a list
 * position indexes contacts.
 */
package com.dorlaria.city.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlaria.activity.ShareActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.city.R;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.utils.JMMsgRequestManager;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享页：有新闻（extra news）时，在分享内容下查找联系人，点联系人即把新闻发给他
 */
public class CityShareActivity extends ShareActivity {

    private static final String TAG = "CityShareActivity";
    /** The module of the news messages sent from here. */
    private static final String MODULE_TYPE = "NEWS";

    private NewsBean news;
    private String token;
    private final List<MpEmployeeUserV> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without news, this is the plain share page; nothing below is set up, including the
        // adapter.
        news = (NewsBean) getIntent().getSerializableExtra("news");
        if (news == null) {
            return;
        }
        getLayoutInflater().inflate(R.layout.layout_share_contact, (ViewGroup) findViewById(R.id.share_content), true);
        final EditText search = (EditText) findViewById(R.id.edit_share_contact);
        findViewById(R.id.btn_share_contact_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search clears contacts and adapter together, so the next page starts at
                // offset 0 and list positions keep matching contacts.
                token = search.getText().toString().trim();
                contacts.clear();
                adapter.clear();
                loadContacts();
            }
        });
        more = findViewById(R.id.txt_share_contact_more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More loads the next page with the current token, and contacts.size() becomes the
                // offset.
                loadContacts();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list_share_contact);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on each contact being added to contacts and adapter in the same
                // order.
                sendTo(contacts.get(position));
            }
        });
    }

    /** The next page of the employees whose name holds the token. */
    private void loadContacts() {
        ContactRequestUtil.seachDeptAndEmployeeByToken(this, BaseApp.getCurrentUserId(), 0, token,
                new Page(contacts.size(), Constant.PAGE_LENGTH), null, TAG, new ContactRequestUtil.OnSeachDeptAndEmpListener() {
                    @Override
                    public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> emps, Page empPage, Page deptPage) {
                        if (emps != null) {
                            for (MpEmployeeUserV emp : emps) {
                                contacts.add(emp);
                                adapter.add(emp.userName);
                            }
                        }
                        // More stays shown while fewer rows are loaded than the reported total: 20
                        // of 45 shows it, 45 of 45 hides it, and a null page hides it.
                        more.setVisibility(empPage != null && contacts.size() < empPage.count ? View.VISIBLE : View.GONE);
                        // Toasts only when nothing at all is loaded, not when a later page comes
                        // back empty.
                        if (contacts.isEmpty()) {
                            toast(getString(R.string.share_contact_none));
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        toast(TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg);
                    }
                });
    }

    private void sendTo(MpEmployeeUserV contact) {
        // TAG goes in as the flag that onShareMsgSent checks. A null result means no message was
        // made, so no mask is shown.
        AbstractMsgHis msg = ((JMMsgRequestManager) VPIMClient.getInstance().getMsgRequestManager())
                .shareMsg(BaseApp.getCurrentUserId(), MODULE_TYPE, contact.userId, news, TAG);
        if (msg == null) {
            toast(getString(R.string.share_contact_fail));
            return;
        }
        showMask(null, getString(R.string.share_contact_sending));
    }

    public void onShareMsgSent(HashMap<String, Object> response) {
        // Success events with other flags, such as resends elsewhere, are ignored; only this
        // page's share closes it.
        if (TAG.equals(response.get("flag"))) {
            hideMask();
            toast(getString(R.string.share_contact_sent));
            finish();
        }
    }

    public void onShareMsgError(RequestErrorEvent event) {
        hideMask();
        toast(TextUtils.isEmpty(event.errMsg) ? getString(R.string.share_contact_fail) : event.errMsg);
    }

    @Override
    protected void registerRequestHandler() {
        // Handlers are named as strings, so renaming either method means changing these names too.
        requestCompleteListener.put(MsgRequestManager.REQ_SEND_MSG, "onShareMsgSent");
        requestErrorListener.put(MsgRequestManager.REQ_SEND_MSG, "onShareMsgError");
    }

    @Override
    protected void onDestroy() {
        // Cancels contact searches tagged with TAG before teardown.
        ContactRequestUtil.cancleRequestByTag(TAG);
        super.onDestroy();
    }
}
