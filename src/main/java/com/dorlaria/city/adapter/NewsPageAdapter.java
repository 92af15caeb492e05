/*
 * Shows a list of news items as swipeable pages, one stretched ImageView per item, and opens the
 * item's news screen on tap. Callers replace the data with setPageListData and may use compareList
 * to skip a reload when nothing changed. They then call notifyDataSetChanged, which arms
 * getItemPosition so the pager rebuilds every page instead of keeping pages built from the old
 * data.
 */
package com.dorlaria.city.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlaria.city.R;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场头部PagerAdapter
 * 
 */
public class NewsPageAdapter extends PagerAdapter {
	private Context context;
	private List<NewsBean> listData;
	private int mChildCount = 0;

	public NewsPageAdapter(Context context) {
		this.context = context;
		this.listData = new ArrayList<NewsBean>();
	}

	public void setPageListData(List<NewsBean> listData) {
		this.listData.clear();
		// Copies the entries into the adapter's own list. The pager does not see the change until
		// notifyDataSetChanged is called.
		this.listData.addAll(listData);
	}

	/**
	 * Returns true only if both lists have the same length and every pair matches on cover, title,
	 * id and link. A null list, a null field (caught NullPointerException) or any mismatch gives
	 * false. Once compare turns false it stays false, and two empty lists give true.
	 */
	public boolean compareList (List<NewsBean> list) {
		boolean result = false;
		boolean compare = true;
		if (list != null && listData.size() == list.size()) {
			try {
				for (int i = 0; i < listData.size(); i++) {
					if(compare && listData.get(i).getMsgCover().equals(list.get(i).getMsgCover())) {
						compare = true;
					}else {
						compare = false;
					}

					if(compare && listData.get(i).getMsgTitle().equals(list.get(i).getMsgTitle())) {
						compare = true;
					}else {
						compare = false;
					}

					if(compare && listData.get(i).getServiceMessageId() == list.get(i).getServiceMessageId()) {
						compare = true;
					}else {
						compare = false;
					}

					if(compare && listData.get(i).getContentLink().equals(list.get(i).getContentLink())) {
						compare = true;
					}else {
						compare = false;
					}
				}
				result = compare;
			} catch(NullPointerException e) {
			}
		}
		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
		ImageLoaderUtils.loadImage(context, imageView, listData.get(position).getMsgCover(), R.drawable.nopic_default);
		ViewGroup.LayoutParams viewPagerImageViewParams = container.getLayoutParams();
		imageView.setLayoutParams(viewPagerImageViewParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsBean msg = listData.get(position);
				NewsBean.openNewsActivity(msg, context);
			}
		});
		return imageView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Sets how many of the following getItemPosition calls answer POSITION_NONE. With 3 pages,
		// the next 3 calls make the pager destroy each page and recreate it from the new data, and
		// later calls fall back to the default.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
	}
}
