/*
 * Feeds a RecyclerView with news messages, optionally preceded by a header view the caller
 * supplies, and always followed by a load-more footer row. getItemCount and getItemViewType shift
 * list positions by one when the header is present. onCreateViewHolder inflates a single-image or
 * multi-image row by type, and onBindViewHolder fills it from the message at the shifted index.
 * Each message row carries its message as a tag, which onClick hands to the registered OnNewsClick
 * listener.
 */
package com.dorlaria.city.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaria.city.R;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.bean.ViewHolderM;
import com.dorlaria.city.bean.ViewHolderS;
import com.dorlaria.city.widget.NewsTopView;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场列表适配接
 * 
 */
public class NewsTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	
	/**
	 * View type codes produced by getItemViewType and matched in onCreateViewHolder and
	 * onBindViewHolder.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULT = 2;
	public static final int TYPE_FOOTER = 3;
    
    private Context mContext;
    private List<NewsBean> mListData;
    private NewsTopView mTopView;

    public interface OnNewsClick {
    	void onNewsItemClick (NewsBean msg);
    }
    private OnNewsClick mListener;

	/**
	 * Set whenever a footer holder is created, so setListData can change the footer's visibility
	 * without a rebind.
	 */
	private View mFooterView;
    private boolean mIsShowFooter = true; // 是否显示加载更多的Footer View，是false时说明已经加载全部
    
    public NewsTabAdapter (Context context) {
    	mContext = context;
    	mListData = new ArrayList<NewsBean>();
    }
    
    /**
     * Notifies the list only when a header appears or disappears. Swapping one header for another
     * sends no notification.
     */
    public void setHeaderView (NewsTopView topView) {
    	if (topView != null) {
    		boolean wasEmpty = mTopView == null;
    		mTopView = topView;
    		if (wasEmpty) {
    			notifyItemInserted(0);
    		}
    	} else {
    		if (mTopView != null) {
    			mTopView = null;
    			notifyItemRemoved(0);
    		}
    	}
    }
    
	public void setItemClickListener (OnNewsClick listener) {
		mListener = listener;
	}
	
	public NewsTopView getHeaderView () {
		return mTopView;
	}

	/**
	 * A null list is ignored. isFooter true means more pages can still be loaded, and false hides
	 * the footer. The RecyclerView is not notified here, so the caller must trigger the refresh.
	 */
	public void setListData (List<NewsBean> data, boolean isFooter) {
		if (data != null) {
			mListData.clear();
			mListData.addAll(data);
			
			if (isFooter) {
				mIsShowFooter = true;
				if (mFooterView != null) {
					mFooterView.setVisibility(View.VISIBLE);
				}
			} else {
				mIsShowFooter = false;
				if (mFooterView != null) {
					mFooterView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// One row is always counted for the footer and one more for a header, so 5 messages with a
		// header give 7 rows.
		int len = 0;
		if (mListData != null) {
			if (mTopView == null) {
				len = mListData.size() + 1;
			} else {
				len = mListData.size() + 2;
			}
		}
		return len;
	}

	public int getRealPosition (RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		// Maps a holder back to its index in the message list. With a header, layout position 1 is
		// message 0, and the footer maps to the list size.
		return mTopView == null ? position : position - 1;
	}

	@Override
	public int getItemViewType (int position) {
		int styleType = 1;
		int type = TYPE_SINGLE;
		// Without a header, positions 0 to size-1 are messages and position size is the footer.
		if (mTopView == null) {
			if (mListData != null && position < mListData.size()) {
				NewsBean msg = mListData.get(position);
				// PICSET messages get the multi-image row, and all others get the single-image
				// row.
				styleType = msg.getMsgKind().equals("PICSET") ? 1 : 0;
				// 图集使用多图布局，其余使用单图布局
				type = styleType == 0 ? TYPE_SINGLE : TYPE_MULT;
			} else if (position == mListData.size()) {
				type = TYPE_FOOTER;
			}
		} else {
			// With a header and 3 messages, position 0 is the header, positions 1 to 3 are
			// messages 0 to 2, and position 4 is the footer.
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (position == mListData.size() + 1) {
				type = TYPE_FOOTER;
			} else if (mListData != null && position <= mListData.size()) {
				NewsBean msg = mListData.get(position - 1);
				styleType = msg.getMsgKind().equals("PICSET") ? 1 : 0;
				type = styleType == 0 ? TYPE_SINGLE : TYPE_MULT;
			}
		}
		
		return type;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		int pos = mTopView == null ? position : position - 1;
		
		// The row type and pos both come from the binding position.
		if (getItemViewType (position) == TYPE_HEADER) {
			// The header view arrives ready-made from setHeaderView, so there is nothing to bind.
			return;
		} else if (getItemViewType (position) == TYPE_FOOTER) {
			// The footer is hidden while the list is empty or once all pages have been loaded.
			if (mFooterView != null && (mListData.size() <= 0 || !mIsShowFooter)) {
				mFooterView.setVisibility(View.GONE);
			} else {
				mFooterView.setVisibility(View.VISIBLE);
			}
			
			return;
		}
		
		NewsBean msg = mListData.get(pos);
		boolean isPicSet = false;// 是否图集（多图）类型
		boolean isTopic = false;// 是否：话题
		{
			String type = msg.getMsgKind();
			if (msg.getIsAd().equals("Y")) {
			}
			if (type.equals("PICSET")) {
				isPicSet = true;
			} else {
				isPicSet = false;
			}
			if (type.equals("TOPIC")) {
				isTopic = true;
			} else {
				isTopic = false;
			}
		}
		// onClick reads this tag to find the tapped message.
		holder.itemView.setTag(msg);
        if (holder instanceof ViewHolderS) {
        	if (msg.getMsgSummary() != null) {
        		((ViewHolderS)holder).contentView.setVisibility (View.VISIBLE);
        		((ViewHolderS)holder).contentView.setText(msg.getMsgSummary());
        	} else {
        		((ViewHolderS)holder).contentView.setVisibility(View.GONE);
        	}
        	// A null or empty cover collapses the image, so a recycled row does not keep showing
        	// an earlier picture.
        	if (msg.getMsgCover() != null && !msg.getMsgCover().equals("")) {
        		((ViewHolderS)holder).imageView.setVisibility(View.VISIBLE);
        		ImageLoaderUtils.loadImage(mContext, ((ViewHolderS)holder).imageView,
            			RequestBean.getThumbnailUrl(msg.getMsgCover()), R.drawable.nopic_default);
        	} else {
        		((ViewHolderS)holder).imageView.setVisibility(View.GONE);
        	}
        	if (isTopic) {
        		((ViewHolderS)holder).typeView.setVisibility(View.VISIBLE);
            } else {
            	((ViewHolderS)holder).typeView.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewHolderM) {
        	((ViewHolderM)holder).getImageView(0).setVisibility(View.INVISIBLE);
			((ViewHolderM)holder).getImageView(1).setVisibility(View.INVISIBLE);
			((ViewHolderM)holder).getImageView(2).setVisibility(View.INVISIBLE);            
            
			// All three slots start invisible. picSet holds ';'-separated entries of ','-separated
			// fields, and the second field is the image address. For "a,b;c,d", slots 0 and 1 load
			// thumbnails of b and d and slot 2 stays invisible. An entry with fewer than two
			// fields leaves its slot invisible.
			String[] picList = msg.getPicSet().split(";");
    		if (isPicSet) {// 多图
    			for (int i = 0; i < picList.length; i++) {
        			String[] urlList = picList[i].split(",");
        			if (urlList.length >= 2) {
        				ImageLoaderUtils.loadImage(mContext, ((ViewHolderM)holder).getImageView(i),
        		    			RequestBean.getThumbnailUrl(urlList[1]), R.drawable.nopic_default);
        	    		((ViewHolderM)holder).getImageView(i).setVisibility(View.VISIBLE);
        			}
        		}
    		} else {
    			// A message that is not a PICSET shows only its cover, in the first slot, and the
    			// other two slots collapse.
    			ImageLoaderUtils.loadImage(mContext, ((ViewHolderM)holder).getImageView(0),
		    			RequestBean.getThumbnailUrl(msg.getMsgCover()), R.drawable.nopic_default);
	    		((ViewHolderM)holder).getImageView(1).setVisibility(View.GONE);
	    		((ViewHolderM)holder).getImageView(2).setVisibility(View.GONE);
    		}
    		if (isTopic) {
        		((ViewHolderM)holder).typeView.setVisibility(View.VISIBLE);
    		} else {
            	((ViewHolderM)holder).typeView.setVisibility(View.GONE);
    		}
        }
		
        // A missing title clears the text, so a recycled row never shows the previous message's
        // title.
        if (msg.getMsgTitle() != null) {
        	if (holder instanceof ViewHolderS) {
        		((ViewHolderS)holder).titleView.setText(msg.getMsgTitle());
        	} else {
        		((ViewHolderM)holder).titleView.setText(msg.getMsgTitle());
        	}
        } else if (holder instanceof ViewHolderS) {
        	((ViewHolderS)holder).titleView.setText("");
        } else {
        	((ViewHolderM)holder).titleView.setText("");
        }
        String date = msg.getCreationDate();
		if (date != null) {
			// Keeps only the text before the first space, so "A B" becomes "A". A string with no
			// space, or one that starts with a space (num <= 0), is shown whole.
			int num = date.indexOf(" ");
			if (num > 0) {
				date = date.substring(0, num);
			}
        	if (holder instanceof ViewHolderS) {
        		((ViewHolderS)holder).dateView.setText(date);
        	} else {
        		((ViewHolderM)holder).dateView.setText(date);
        	}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;

		// Wraps the caller's header view. ViewHolder is abstract, hence the empty anonymous
		// subclass.
		if (mTopView != null && viewType == TYPE_HEADER) {
			holder = new RecyclerView.ViewHolder(mTopView) { };
		} else if (viewType == TYPE_SINGLE) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_single, parent, false);
	        holder = new ViewHolderS(mView);
	        // Only message rows get this click listener, so header and footer taps never reach
	        // onClick.
	        holder.itemView.setOnClickListener(this);
		} else if (viewType == TYPE_MULT) {
    		View mView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_mult, parent, false);
	        holder = new ViewHolderM(mView);
	        holder.itemView.setOnClickListener(this);
		} else if (viewType == TYPE_FOOTER) {
			// Each footer inflation replaces the reference that setListData and onBindViewHolder
			// toggle.
			mFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_news_footer, parent, false);
			holder = new RecyclerView.ViewHolder(mFooterView) { };
		}
		
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The tag was set in onBindViewHolder, so it is the message currently bound to the
			// tapped row.
			mListener.onNewsItemClick((NewsBean)v.getTag());
		}
	}
}
