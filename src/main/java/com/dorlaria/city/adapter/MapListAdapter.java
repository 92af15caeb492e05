/*
 * RecyclerView adapter that shows news maps followed by one extra footer row. Each row's type
 * comes from "msgKind": "PICSET" uses the multi-picture holder, every other kind uses the
 * single-picture holder, and the position after the last item is the footer. Binding copies the
 * summary, pictures, topic marker, title and the date part of "creationDate" into the holder. It
 * also stores the map as the row's tag, and onClick hands that tag to the OnNewsClick listener.
 * setListData replaces the items and sets the footer visibility, but it does not call any notify
 * method itself.
 */
package com.dorlaria.city.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.city.R;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.bean.ViewHolderM;
import com.dorlaria.city.bean.ViewHolderS;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻、公告、热线、服务监听器 关联前台值，然后绑定监听
 *
 */
public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * 单图
     */
    public final static int TYPE_SINGLE = 1;
    /**
     * 多图
     */
    public final static int TYPE_MULT = 2;
    /**
     * 加载更多
     */
    public final static int TYPE_FOOTER = 3;
    private OnNewsClick mListener;
    private Context mContext;
    private List<Map<String, Object>> mListData;
    /**
     * The footer view inflated most recently; it is null until the footer row is first created.
     */
    private View mFooterView;
    /**
     * Applied to the footer both in setListData and on every bind of the footer row.
     */
    private boolean mIsShowFooter = true;


    public MapListAdapter(Context context) {

        this.mContext = context;
        this.mListData = new ArrayList<>();

    }

    public void setItemClickListener(OnNewsClick listener) {
        this.mListener = listener;
    }

    public void setListData(List<Map<String, Object>> data, boolean isShowFooter) {
        // A null list leaves the current items and the footer flag unchanged.
        if (data != null) {
            // The list is copied, so adding to or removing from the caller's list later does not
            // change the rows; the maps themselves are shared.
            this.mListData.clear();
            this.mListData.addAll(data);

            if (isShowFooter) {
                mIsShowFooter = true;
                if (mFooterView != null)
                    mFooterView.setVisibility(View.VISIBLE);
            } else {
                mIsShowFooter = false;
                if (mFooterView != null)
                    mFooterView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer: 10 items give 11 rows, and an empty list
        // still gives 1.
        return mListData != null ? mListData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_SINGLE;
        if (mListData == null) {

        } else if (position < mListData.size()) {
            // toString is called on "msgKind", so every item needs that key set.
            boolean isPicSet = mListData.get(position).get("msgKind").toString().equals("PICSET");
            type = isPicSet ? TYPE_MULT : TYPE_SINGLE;
        } else if (position == mListData.size()) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer is hidden when there are no items or when the footer flag is off.
            if (mFooterView != null && (mListData.size() <= 0 || mIsShowFooter == false)) {
                mFooterView.setVisibility(View.GONE);
            } else {
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            Map<String, Object> news = mListData.get(position);
            String listType = news.get("msgKind").toString();
            if (news.containsKey("isAd")) {
                boolean isad = news.get("isAd").toString().equals("Y");
                if (isad) {//广告
                } else {

                }
            }
            // Only PICSET items reach the multi-picture holder, and TOPIC items show the type
            // marker in either holder.
            boolean isPicSet = listType.equals("PICSET");
            boolean isTopic = listType.equals("TOPIC");
            // Stored so that onClick can pass the whole map to the listener.
            holder.itemView.setTag(news);
            if (holder instanceof ViewHolderS) {
                // A missing summary hides the summary line, and a missing title empties the title,
                // instead of leaving what a recycled holder showed before.
                if (news.containsKey("msgSummary") && news.get("msgSummary") != null) {// TAG_DETAIL
                    ((ViewHolderS) holder).contentView.setVisibility(View.VISIBLE);
                    ((ViewHolderS) holder).contentView.setText(String.valueOf(news.get("msgSummary")));// TAG_DETAIL
                } else {
                    ((ViewHolderS) holder).contentView.setVisibility(View.GONE);
                }

                // The cover is loaded as a thumbnail from RequestBean.getThumbnailUrl, with
                // nopic_default as the placeholder.
                if (news.containsKey("msgCover") && news.get("msgCover") != null) {// TAG_URL
                    ((ViewHolderS) holder).imageView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImage(mContext, ((ViewHolderS) holder).imageView, RequestBean.getThumbnailUrl(String.valueOf(news.get("msgCover"))), //TAG_URL
                            R.drawable.nopic_default);
                } else {
                    ((ViewHolderS) holder).imageView.setVisibility(View.GONE);
                }
                if (isTopic) {
                    ((ViewHolderS) holder).typeView.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderS) holder).typeView.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolderM) {
                String picSet = String.valueOf(news.get("picSet"));// TAG_URL
                // Entries are separated by ';' and each reads "index,url". The url goes into the
                // image view at the entry's place in the string, not at its index number; for
                // example, "1,a;2,b" loads a into view 0 and b into view 1. A missing picSet
                // becomes "null", which has no comma, so nothing is loaded.
                String[] listPic = picSet.split(";");
                if (isPicSet){
                    for (int i = 0; i < listPic.length; i++) {
                        String pic = listPic[i];
                        String[] picArr = pic.split(",");
                        if (picArr.length >= 2) {// "1,第一列图片地址;2,第二列图片地址;3,第三列图片地址"
                            ImageLoaderUtils.loadImage(mContext, ((ViewHolderM) holder).getImageView(i), RequestBean.getThumbnailUrl(picArr[1]), //TAG_URL
                                    R.drawable.nopic_default);
                        }
                    }
                } else {
                    ImageLoaderUtils.loadImage(mContext, ((ViewHolderM) holder).getImageView(0), RequestBean.getThumbnailUrl(String.valueOf(news.get("msgCover"))), //TAG_URL
                            R.drawable.nopic_default);
                    ((ViewHolderM) holder).getImageView(1).setVisibility(View.GONE);
                    ((ViewHolderM) holder).getImageView(2).setVisibility(View.GONE);
                }
                if (isTopic) {
                    ((ViewHolderM) holder).typeView.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderM) holder).typeView.setVisibility(View.GONE);
                }
            }
            if (news.containsKey("msgTitle") && news.get("msgTitle") != null) {// TAG_TITLE
                if (holder instanceof ViewHolderS) {
                    ((ViewHolderS) holder).titleView.setText(String.valueOf(news.get("msgTitle")));
                } else {
                    ((ViewHolderM) holder).titleView.setText(String.valueOf(news.get("msgTitle")));
                }
            } else if (holder instanceof ViewHolderS) {
                ((ViewHolderS) holder).titleView.setText("");
            } else {
                ((ViewHolderM) holder).titleView.setText("");
            }
            // Only the text before the first space is shown; for example, "A B" shows "A". With no
            // space, or a space at index 0, the whole string is kept.
            String date = news.get("creationDate").toString();// TAG_DATE
            if (date != null) {
                int num = date.indexOf(" ");
                if (num > 0) {
                    date = date.substring(0, num);
                }
                if (holder instanceof ViewHolderS) {
                    ((ViewHolderS) holder).dateView.setText(date);
                } else {
                    ((ViewHolderM) holder).dateView.setText(date);
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Single and multi rows use this adapter as their click listener; the footer gets none, so
        // taps on it are not reported.
        if (viewType == TYPE_SINGLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_single, parent, false);
            viewHolder = new ViewHolderS(view);
            viewHolder.itemView.setOnClickListener(this);
        } else if (viewType == TYPE_MULT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_mult, parent, false);
            viewHolder = new ViewHolderM(view);
            viewHolder.itemView.setOnClickListener(this);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer creation replaces mFooterView, so setListData only reaches the newest
            // footer.
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_news_footer, parent, false);
            viewHolder = new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (mListener != null) {
            Map<String, Object> news;
            news = (Map<String, Object>) v.getTag();
            mListener.onNewsItemClick(news);
        }
    }

    /**
     * item点击监听接口，需要实现相应接口
     */
    public interface OnNewsClick {
        public void onNewsItemClick(Map<String, Object> data);
    }
}
