/*
 * Feeds a RecyclerView with news messages grouped under title rows, optionally preceded by a
 * header view the caller supplies. setListData flattens the groups into one list of maps, each
 * holding "content" and an "is_title" flag. getItemViewType, onCreateViewHolder and
 * onBindViewHolder read that list, with positions shifted by one when a header is present. Title
 * rows use the inner ViewHolderTitle, message rows use single-image or multi-image layouts, and a
 * tap on a message row passes its message to the IOnTopicNewsClick listener.
 */
package com.dorlaria.city.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.city.R;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.city.bean.ViewHolderM;
import com.dorlaria.city.bean.ViewHolderS;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题列表适配接
 * 
 */
public class NewsTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	
	/**
	 * View type codes from getItemViewType. There is no footer type; group titles get their own
	 * rows instead.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULT = 2;
	public static final int TYPE_TITLE = 3;
    
    private Context mContext;
    /**
     * Flattened rows. "content" is a String for title rows and a NewsBean for message rows, told
     * apart by the Boolean "is_title".
     */
    private List<Map<String, Object>> mListData;
    private View mTopView;

    public interface IOnTopicNewsClick {
    	void onTopicNewsItemClick (NewsBean msg);
    }
    private IOnTopicNewsClick mListener;
    
    public NewsTopicAdapter (Context context) {
    	mContext = context;
    	mListData = new ArrayList<Map<String, Object>>();
    }
    
    /**
     * Notifies only when a header appears or disappears, not when one header replaces another.
     */
    public void setHeaderView (View topView) {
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
    
	public void setItemClickListener (IOnTopicNewsClick listener) {
		mListener = listener;
	}
	
	/**
	 * Each input map supplies a "title" and a "list" of NewsBean. For groups T1 with [a, b] and T2
	 * with no list, the rows become T1, a, b, T2, so a group without a list still gets its title
	 * row. Messages are stored as returned by clone(). A null argument keeps the old rows, and the
	 * RecyclerView is not notified here.
	 */
	public void setListData (List<Map<String, Object>> msgList) {
		if (msgList != null) {
			mListData.clear();
			for (Map<String, Object> group : msgList) {
				// 每组先放标题行，再放该组的消息
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("content", group.get("title"));
				item.put("is_title", true);
				mListData.add(item);
				
				List<NewsBean> list = (List<NewsBean>)group.get("list");
				if (list != null) {
					for (NewsBean msg : list) {
						Map<String, Object> sub = new HashMap<String, Object>();
						sub.put("content", msg.clone());
						sub.put("is_title", false);
						mListData.add(sub);
					}
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// There is no footer row, so 4 rows with a header give 5.
		int len = 0;
		if (mListData != null) {
			if (mTopView == null) {
				len = mListData.size();
			} else {
				len = mListData.size() + 1;
			}
		}
		return len;
	}

	/**
	 * Maps a holder back to its row index in mListData, one lower when a header occupies position
	 * 0.
	 */
	public int getRealPosition (RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return mTopView == null ? position : position - 1;
	}

	@Override
	public int getItemViewType (int position) {
		int styleType = 1;
		int type = TYPE_TITLE;
		if (mTopView == null) {
			if (mListData != null) {
				Map<String, Object> map = mListData.get(position);
				// Title rows get TYPE_TITLE, and message rows get TYPE_MULT for PICSET or
				// TYPE_SINGLE otherwise.
				if (!(Boolean)map.get("is_title")) {
					NewsBean msg = (NewsBean)map.get("content");
					styleType = msg.getMsgKind().equals("PICSET") ? 1 : 0;
					// 图集使用多图布局，其余使用单图布局
					type = styleType == 0 ? TYPE_SINGLE : TYPE_MULT;
				} else {
					type = TYPE_TITLE;
				}
			}
		} else {
			// With a header, position n reads row n-1. With rows T1, a, b, position 0 is the
			// header, 1 is T1, 2 is a and 3 is b.
			if (position == 0) {
				type = TYPE_HEADER;
			} else if (mListData != null) {
				Map<String, Object> map = mListData.get(position - 1);
				if (!(Boolean)map.get("is_title")) {
					NewsBean msg = (NewsBean)map.get("content");
					styleType = msg.getMsgKind().equals("PICSET") ? 1 : 0;
					type = styleType == 0 ? TYPE_SINGLE : TYPE_MULT;
				} else {
					type = TYPE_TITLE;
				}
			}
		}
		
		return type;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		// The binding position minus the header, as for the row type below.
		int pos = mTopView == null ? position : position - 1;
		
		if (getItemViewType (position) == TYPE_HEADER) {
			return;
		}
		
		boolean isPicSet = false;// 是否图集（多图）类型
		boolean isTopic = false;// 是否：话题
		Map<String, Object> map = mListData.get(pos);
		// getItemViewType gives title rows TYPE_TITLE, so their holder was created as a
		// ViewHolderTitle and the cast holds.
		if ((Boolean)map.get("is_title")) {
			String title = (String)map.get("content");
			((ViewHolderTitle)holder).text.setText(title);
			return;
		}
		
		NewsBean msg = (NewsBean)map.get("content");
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
        	// A null or empty cover collapses the image, so a recycled row does not keep an
        	// earlier picture.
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
            
			// All three slots start invisible. Each ';'-separated picSet entry contributes its
			// second ','-separated field as an image address. For "a,b;c,d", slots 0 and 1 load b
			// and d and slot 2 stays invisible.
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

        // A missing title clears the text, so a recycled row never keeps the previous title.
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
			// Keeps the text before the first space, so "A B" shows "A". With no space or a
			// leading space (num <= 0), the whole string is shown.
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

		if (mTopView != null && viewType == TYPE_HEADER) {
			// Wraps the caller's header view in an empty anonymous subclass, because ViewHolder is
			// abstract.
			holder = new RecyclerView.ViewHolder(mTopView) { };
		} else if (viewType == TYPE_SINGLE) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_single, parent, false);
	        holder = new ViewHolderS(mView);
	        // Only message rows get this listener. Title and header rows are never tagged or
	        // clickable here, so onClick only ever sees NewsBean tags.
	        holder.itemView.setOnClickListener(this);
		} else if (viewType == TYPE_MULT) {
    		View mView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list_mult, parent, false);
	        holder = new ViewHolderM(mView);
	        holder.itemView.setOnClickListener(this);
		} else if (viewType == TYPE_TITLE) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.item_news_topic_group, parent, false);
			// Group title rows bind only their text, through ViewHolderTitle.
			holder = new ViewHolderTitle(mView);
		}
		
		return holder;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// The tag was set in onBindViewHolder, so it is the message currently bound to the
			// tapped row.
			mListener.onTopicNewsItemClick((NewsBean)v.getTag());
		}
	}
    
    /**
     * Holds the text view of a group title row. As a non-static inner class, each instance keeps a
     * reference to its adapter.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
    	public TextView text;
    	
        public ViewHolderTitle(View view) {
        	super(view);
        	// The item_news_topic_group layout must contain R.id.title, since onBindViewHolder
        	// calls setText on this field without a null check.
        	text = (TextView)view.findViewById(R.id.title);
        }
    }
}
