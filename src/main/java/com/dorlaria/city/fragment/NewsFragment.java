/*
 * Shows a news feed split into subscribed channels: a horizontal channel bar, a pull-to-refresh
 * list with an optional top-news banner as its header, and an empty image when no rows are loaded.
 * On creation it first shows data that CityRequest has cached in files, then starts a request
 * chain: top news, then the subscribed channel list, then the first page of the current channel.
 * Answers arrive as CityRequestCompleteEvent in onEventMainThread, which updates the shared fields
 * mChannelList, mTopList and mCurChannelId and passes pages to setNewsListAdapter. Scrolling near
 * the end asks for the next page of ten, and two toolbar icons open the location and search
 * screens.
 */
package com.dorlaria.city.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.city.R;
import com.dorlaria.city.activity.ChannelEditActivity;
import com.dorlaria.city.activity.NewsLocationActivity;
import com.dorlaria.city.activity.SearchNewsActivity;
import com.dorlaria.city.adapter.HorizontalLayoutAdapter;
import com.dorlaria.city.adapter.NewsTabAdapter;
import com.dorlaria.city.bean.CityRequestCompleteEvent;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.bean.NewsChannelBean;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.utils.CityRequest;
import com.dorlaria.city.widget.NewsTopView;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.interfaces.PortalMenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener ,NewsTabAdapter.OnNewsClick {

    private long mUserId;
    private View mFragmentView;
    private LinearLayout mChannelLayout;
    /**
     * Channels from the cache or the server; the subscribed ones make up the channel bar, and news
     * answers are matched to them by title and id.
     */
    private List<NewsChannelBean> mChannelList;
    private HorizontalLayoutAdapter mChannelAdapter;
    /**
     * A full page of this size means more may follow; a shorter page ends paging and hides the
     * footer.
     */
    private final int mPageSize = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mNewsListView;
    private NewsTabAdapter mNewsListAdapter;
    private List<NewsBean> mNewsListData;
    /**
     * Top news for the banner header; it is shown only while the first channel is current.
     */
    private List<NewsBean> mTopList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Id of the channel being shown; -1 until a channel is chosen.
     */
    private long mCurChannelId = -1;
    private ImageView mEmptyView;
    /**
     * Time of the last channel news request; the scroll listener waits at least 500 ms after it
     * before loading another page.
     */
    private long mLastUpdateTime = 0L;
    private NewsTopView mNewsTopView;

    public static BaseMainFragment getInstance(){
        return new NewsFragment();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_news, container, false);
        mUserId = BaseApp.getCurrentUserId();
        // initView must run before setLocalInfo, because it creates the lists and views that
        // setLocalInfo fills.
        initView();
        setLocalInfo();
        // Starts the request chain: the top news answer asks for the channel list, and that answer
        // loads the current channel's news.
        CityRequest.getTopNewsList(mUserId);
        return mFragmentView;
    }

    /**
     * Fills the screen from files saved by CityRequest before any server answer arrives. Cached
     * channels are all marked subscribed for the current user, so setChannelInfo puts each of them
     * in the bar, and the first becomes current. The first channel's cached news is then shown as
     * a refresh with the cached top list. With no cached top file, mTopList stays the empty list
     * made in initView.
     */
    private void setLocalInfo() {
        String channelInfo = CityRequest.readData(CityRequest.CHANNEL_FILE_NAME);
        if(!channelInfo.equals("")){
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Type listType = new TypeToken<List<NewsChannelBean>>() {}.getType();
            mChannelList = gson.fromJson(channelInfo, listType);
            for(NewsChannelBean obj : mChannelList){
                obj.setUserId(BaseApp.getCurrentUserId());
                obj.setIsSubscription("Y");
            }
            setChannelInfo();
            // With -1, checkChannels picks the first id in the bar, or -1 if the bar is empty.
            mCurChannelId = checkChannels(-1);
        }
        String topInfo = CityRequest.readData(CityRequest.TOPNEWS_FILE_NAME);
        if(!topInfo.equals("")){
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            Type listType = new TypeToken<List<NewsBean>>() {}.getType();
            mTopList = gson.fromJson(topInfo, listType);
        }
        List<NewsBean> newsList = readLocalList();
        setNewsListAdapter(newsList,mTopList,true);
    }

    /**
     * Returns the first channel's cached news, read from a file named after its title plus .txt.
     * It returns null when there are no channels, the file is empty, or the text is not a JSON
     * array.
     */
    private List<NewsBean> readLocalList(){
        List<NewsBean> newsList = null;
        if(mChannelList != null && mChannelList.size() > 0){
            String newsInfo = CityRequest.readData(mChannelList.get(0).getChannelTitle()+".txt");
            if(!newsInfo.equals("")){
                try {
                    newsList = CityRequest.formatMsgFromJson(new JSONArray(newsInfo),false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return newsList;
    }

    /**
     * Same as readLocalList() but for the given channel title; it supplies the fallback rows when
     * a channel request fails.
     */
    private List<NewsBean> readLocalList(String channelName){
        List<NewsBean> newsList = null;
        String newsInfo = CityRequest.readData(channelName+".txt");
        if(!newsInfo.equals("")){
            try {
                newsList = CityRequest.formatMsgFromJson(new JSONArray(newsInfo),false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newsList;
    }

    /**
     * Looks up the views and sets up empty lists so later code can add to them without null
     * checks. The refresh spinner is placed 24 dp from the top.
     */
    private void initView() {
        mEmptyView = (ImageView)mFragmentView.findViewById(R.id.empty);
        mChannelList = new ArrayList<>();
        mChannelLayout = (LinearLayout) mFragmentView.findViewById(R.id.layout_type);
        mFragmentView.findViewById(R.id.channel_edit).setOnClickListener(mBtnClick);
        mNewsListData = new ArrayList<>();
        mTopList = new ArrayList<>();

        mRefreshLayout = (SwipeRefreshLayout) mFragmentView.findViewById(R.id.swipe_refresh_widget);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mNewsListView = (RecyclerView) mFragmentView.findViewById(R.id.news_list);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mNewsListView.setLayoutManager(mLinearLayoutManager);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        mLinearLayoutManager.setReverseLayout(false);//设置为正序显示
        // mNewsListAdapter is still null here; setNewsListAdapter creates it and attaches it on
        // its first call.
        mNewsListView.setAdapter(mNewsListAdapter);

        mNewsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                long cur = Calendar.getInstance().getTimeInMillis();
                // Loads the next page only when scrolling down, with the last visible row within
                // four of the end, and at least 500 ms after the last request. For example, with
                // 12 items, positions 8 and above trigger it.
                if ((cur - mLastUpdateTime > 500)
                        &&(lastVisibleItem >= totalItemCount - 4) && dy > 0) {
                    queryChannelNews(false);
                }
            }
        });
    }

    private View.OnClickListener mBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.channel_edit:
                    Intent intent = new Intent(getActivity(),ChannelEditActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Chooses the channel to show from the ids in the channel bar. A negative id picks the first
     * entry, an id still in the bar is kept, and any other id falls back to the first. With bar
     * ids [5, 7]: -1 gives 5, 7 gives 7, and 9 gives 5. It returns -1 if the bar adapter has not
     * been made or holds no entries.
     */
    private long checkChannels(long id) {
        long curId = -1;
        if(mChannelAdapter == null){
            return curId;
        }
        List<Map<String, Object>> list = mChannelAdapter.getList();
        if(list.size() > 0){
            if(id < 0){
                curId = (long) list.get(0).get("id");
            }else {
                boolean isExist = false;
                for(Map<String, Object> map : list){
                    if(id == (long)map.get("id")){
                        isExist = true;
                        curId = id;
                    }
                }
                if(!isExist){
                    curId = (long) list.get(0).get("id");
                }
            }
        }else {
            return curId;
        }
        return curId;
    }

    /**
     * isRefresh true asks for offset 0; false asks for the next page.
     */
    private void queryChannelNews(boolean isRefresh) {
        int startNumber = 0;

        if (!isRefresh) {
            // Paging goes on only while the list holds whole pages. With 20 rows the next offset
            // is 20, while 25 rows or none mean the last page was short or missing, so the spinner
            // stops and nothing is requested.
            if (mNewsListData != null && mNewsListData.size() > 0 && mNewsListData.size() % mPageSize == 0 ) {
                startNumber = mNewsListData.size() / mPageSize;
                startNumber = startNumber * mPageSize;
            }else {
                mRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // A request goes out only if mCurChannelId matches a channel in mChannelList.
        for (NewsChannelBean ch : mChannelList) {
            if (mCurChannelId == ch.getChannelId()) {
                // Stamping the time before the request lets the scroll listener hold back repeated
                // loads for 500 ms.
                mLastUpdateTime = new Date().getTime();
                CityRequest.getChannelNewsList(mUserId, "", ch.getChannelTitle(), startNumber, mPageSize,isRefresh);
                break;
            }
        }
    }

    /**
     * Rebuilds the channel bar from the channels marked Y, each as a map of title, id and an empty
     * obj. An existing adapter gets the new list with the current channel selected, or the first
     * if it is gone. The first call creates the adapter; its click handler switches to a different
     * channel and reloads from offset 0, and tapping the current channel does nothing.
     */
    private void setChannelInfo() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (mChannelList != null) {
            for (NewsChannelBean ch : mChannelList) {
                if (ch.getIsSubscription().equals("Y")) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("title", ch.getChannelTitle());
                    map.put("id", ch.getChannelId());
                    map.put("obj", null);
                    list.add(map);

                }
            }
            if (mChannelAdapter != null) {
                for (int i=0; i< list.size(); i++) {
                    if (mCurChannelId == (long)list.get(i).get("id")) {
                        mChannelAdapter.setList(list, i);
                        return ;
                    }
                }
                mChannelAdapter.setList(list,0);
            }else {
                mChannelAdapter = new HorizontalLayoutAdapter(getActivity(), mChannelLayout, list, 80, new HorizontalLayoutAdapter.ILayoutListener() {
                    @Override
                    public void onItemClick(int position) {
                        long chId = (long)(mChannelAdapter.getList().get(position)).get("id");
                        if (mCurChannelId != chId) {
                            mCurChannelId = chId;
                            mRefreshLayout.setRefreshing(true);
                            queryChannelNews(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * A refresh replaces the rows; otherwise the page is appended, unless its last message id
     * equals the last id already shown, which means the same page arrived twice from fast
     * scrolling. Calls are synchronized on the fragment, so appends do not interleave.
     */
    private synchronized void setNewsListAdapter(List<NewsBean> list, List<NewsBean> topList, boolean isRefresh) {
        if (isRefresh) {
            mNewsListData.clear();
        }else {
            //滑动快速加载处理
            if (list != null && list.size() > 0 && mNewsListData.size() > 0) {
                long offsetId = list.get(list.size() - 1).getServiceMessageId();
                long oldId = mNewsListData.get(mNewsListData.size()-1).getServiceMessageId();
                if (offsetId == oldId) {
                    return;
                }
            }
        }
        if (list != null) {
            mNewsListData.addAll(list);
        }

        // The adapter is made on the first call and uses this fragment for item clicks.
        if (mNewsListAdapter == null) {
            mNewsListAdapter = new NewsTabAdapter(getActivity());
            mNewsListView.setAdapter(mNewsListAdapter);
            mNewsListAdapter.setItemClickListener(this);
        }
        boolean isFooter = true;
        // The footer stays unless the page is short: 10 rows keep it and 7 rows remove it. A null
        // page keeps it.
        if (list != null && list.size() < mPageSize) {
            isFooter = false;
        }
        mNewsListAdapter.setListData(mNewsListData, isFooter);
        // A new banner is built only on a refresh with top news. Appends keep the current header,
        // and a null or empty top list removes it, which is how channels other than the first lose
        // the banner.
        if (isRefresh && topList != null && topList.size() > 0) {
            mNewsTopView = new NewsTopView(getActivity());
            mNewsTopView.setListData(topList);
            mNewsListAdapter.setHeaderView(mNewsTopView);
        }
        if (topList == null || topList.size() <= 0) {
            mNewsListAdapter.setHeaderView(null);
        }

        // With no rows at all, the list area is hidden and the empty image is shown instead.
        if (mNewsListData.size() <= 0) {
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        mNewsListAdapter.notifyDataSetChanged();
        if (isRefresh) {
            mNewsListView.scrollToPosition(0);
        }
    }

    /**
     * Handles answers from CityRequest. Top news and channel-update events both request the
     * subscribed channel list again; the channel list answer picks the current channel and asks
     * for its first page; the news page answer fills the list.
     */
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof CityRequestCompleteEvent) {
            CityRequestCompleteEvent event = (CityRequestCompleteEvent) object;
            //获取频道list
            if (event.getWhat() == RequestBean.EVENT_CODE_NEWS_CHANNELS_SUBSCRIPTION && !Boolean.FALSE.equals(event.getTag())) {
                // Channel list answer, handled unless the tag is false (a failed request carries
                // none): rebuild the bar, keep the current channel if still subscribed, else the
                // first, then reload from offset 0. Without a channel to load, the spinner stops.
                if (event.isNormalRespond()) {
                    mChannelList = (List<NewsChannelBean>) event.getObj();
                    setChannelInfo();
                    long checkChId = checkChannels(mCurChannelId);
                    if (checkChId >= 0) {
                        mCurChannelId = checkChId;
                        queryChannelNews(true);
                    } else {
                        mRefreshLayout.setRefreshing(false);
                    }
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
            }else if (event.getWhat() == RequestBean.EVENT_CODE_UPDATE_NEWS_CHANNELS){
                CityRequest.getSubscriptionChannelList(mUserId, true, true);
            }else if (event.getWhat() == RequestBean.EVENT_CODE_GET_TOP_NEWS){
                // top news loaded, then reload the subscribed channels
                if (event.isNormalRespond()) {
                    mTopList = (List<NewsBean>) event.getObj();
                }
                // The channel list is requested even if the top news request failed, and the
                // earlier top list stays in place.
                CityRequest.getSubscriptionChannelList(mUserId, true, true);
            }else if (event.getWhat() == RequestBean.EVENT_CODE_GET_CHANNEL_NEWS_LIST) {
                if (event.isNormalRespond()) {
                    // The request tag carries isRefresh and channelName; if reading them fails,
                    // the defaults stand.
                    JSONObject obj = (JSONObject) event.getTag();
                    boolean isRefresh = true;
                    String channelName = "";
                    try {
                        isRefresh = obj.getBoolean("isRefresh");
                        channelName = obj.getString("channelName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The answer is matched by channel name and taken only for the current
                    // channel, so a late page of a channel left since is dropped. Only the first
                    // channel gets the top banner.
                    for (int i = 0; i < mChannelList.size(); i++) {
                        NewsChannelBean ch = mChannelList.get(i);
                        if (channelName.equals(ch.getChannelTitle()) && mCurChannelId == ch.getChannelId()) {
                            List<NewsBean> newsList = (List<NewsBean>) event.getObj();
                            if (i == 0) {
                                setNewsListAdapter(newsList, mTopList,isRefresh);
                            }else {
                                setNewsListAdapter(newsList,null,isRefresh);
                            }
                            break;
                        }
                    }
                }else {
                    // On failure, the current channel falls back to its cached file, shown as a
                    // refresh, with the banner only for the first channel. A toast then reports
                    // the error.
                    for (int i = 0; i < mChannelList.size(); i++) {
                        NewsChannelBean ch = mChannelList.get(i);
                        if (mCurChannelId == ch.getChannelId()) {
                            List<NewsBean> newsList = readLocalList(ch.getChannelTitle());
                            if (i == 0) {
                                setNewsListAdapter(newsList, mTopList,true);
                            }else {
                                setNewsListAdapter(newsList,null,true);
                            }
                            break;
                        }
                    }
                    Toast.makeText(getActivity(),getString(R.string.soclialfragment_error_getnews), Toast.LENGTH_SHORT).show();
                }
                // Either outcome stops the spinner started by pull-to-refresh or a channel tap.
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void singleTabClick() {

    }

    @Override
    public void doubleTabClick() {

    }

    @Override
    public void doubleTitleClick() {

    }

    @Override
    public void titleRightBtnClick() {

    }

    @Override
    public void onPortalPageChange(boolean isShow) {
        super.onPortalPageChange(isShow);
    }

    /**
     * Registers two always-shown toolbar icons with the portal: menu id 2 with the location icon
     * and id 3 with the search icon. onPortletMenuItemClick maps these ids to their screens.
     */
    @Override
    public void onRegisterPortletMenu() {
        PortalMenuItem item1 = new PortalMenuItem();
        item1.alwaysShow = false;
        item1.autoHide = true;
        item1.checkable = true;
        item1.checked = true;
        item1.enabled = true;
        item1.iconRes = R.drawable.news_location;
        item1.menuId = 2;
        item1.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
        item1.title = null;
        item1.visible = true;

        PortalMenuItem item2 = new PortalMenuItem();
        item2.alwaysShow = false;
        item2.autoHide = true;
        item2.checkable = true;
        item2.checked = true;
        item2.enabled = true;
        item2.iconRes = R.drawable.news_search;
        item2.menuId = 3;
        item2.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
        item2.title = null;
        item2.visible = true;

        List<PortalMenuItem> items = new ArrayList<>();
        items.add(item1);
        items.add(item2);
        portal.registerPortletMenus(getPortletId(), items, false);
    }

    @Override
    public void onPortletMenuItemClick(MenuItem menuItem, PortalMenuItem portletItem) {
        // Ids 2 and 3 open the location and search screens; the base handler is called afterwards
        // for every item.
        if(getActivity() != null) {
            if (portletItem.menuId == 2) {
                Intent intent = new Intent(getActivity(), NewsLocationActivity.class);
                startActivity(intent);
            }else if (portletItem.menuId == 3){
                Intent intent = new Intent(getActivity(), SearchNewsActivity.class);
                startActivity(intent);
            }
        }
        super.onPortletMenuItemClick(menuItem, portletItem);
    }
    /**
     * Pull-to-refresh restarts the whole chain from top news, so the channels and the first page
     * reload too. The spinner stops when the channel news answer arrives.
     */
    @Override
    public void onRefresh() {
        CityRequest.getTopNewsList(mUserId);
    }

    /**
     * Opens the detail screen for a tapped row; a null row is ignored.
     */
    @Override
    public void onNewsItemClick(NewsBean bean) {
        if (bean != null) {
            NewsBean.openNewsActivity(bean, getActivity());
        }
    }
}
