/*
 * Fills a horizontal LinearLayout with one TextView tab for each map in the list, showing each
 * map's "title", and highlights the selected tab. notifyDataSetChanged makes the number of
 * children equal to the number of items, reusing existing TextViews, and setState then retitles
 * and restyles every child. A click runs setState and tells the ILayoutListener the position,
 * unless it comes within 1000 ms of the last accepted click.
 */
package com.dorlaria.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.city.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HorizontalLayoutAdapter {
    private Context mContext;
    private LinearLayout mLayout;
    private List<Map<String, Object>> mListData;
    private int mCellsWidth;
    private ILayoutListener mListener;
    /**
     * The index last passed to setState; it is not checked against the list size.
     */
    private int mPosition = 0;

    public HorizontalLayoutAdapter(Context context, LinearLayout layout, List<Map<String, Object>> data, int width, ILayoutListener listener) {
        mContext = context;
        mLayout = layout;
        mListData = data;
        mCellsWidth = width;
        mListener = listener;
        notifyDataSetChanged(0);
    }

    public List<Map<String, Object>> getList() {
        return this.mListData;
    }

    public void setList(List<Map<String, Object>> data, int position) {
        mListData = data;
        notifyDataSetChanged(position);
    }

    public int getPosition() {
        return mPosition;
    }

    public int getCount() {
        return mListData.size();
    }

    public Object getItem(int position) {
        return position < mListData.size() ? mListData.get(position) : null;
    }

    private void setState(int position) {
        mPosition = position;
        for (int i = 0; i < getCount(); i++) {
            TextView txt = (TextView) mLayout.getChildAt(i);
            // Tags are rewritten on every pass because views are reused and surplus ones are
            // removed from the front, so a tag must be brought back in line with the child index.
            txt.setTag(i);
            txt.setSingleLine();
            txt.setText(mListData.get(i).get("title").toString());
            TextPaint tp = txt.getPaint();
            if (i == position) {
                txt.setTextColor(mContext.getResources().getColor(R.color.title_back));
                tp.setFakeBoldText(true);
            } else {
                txt.setTextColor(Color.BLACK);
                tp.setFakeBoldText(false);
            }
        }
    }

    private void notifyDataSetChanged(int position) {

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // mCellsWidth is in dp and is converted to pixels, for example 80 dp at density 2.0 gives
        // 160 px.
        int cellWidthPx = (int) (mCellsWidth * dm.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        // Surplus children are removed from index 0 and missing ones are appended, so the layout
        // ends up with exactly getCount() children; for example, 5 children and 3 items removes
        // the first 2.
        if (mLayout.getChildCount() > getCount()) {
            int len = mLayout.getChildCount() - getCount();
            for (int i = 0; i < len; i++) {
                mLayout.removeViewAt(0);
            }
        } else {
            int len = getCount() - mLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                TextView txt = new TextView(mContext);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                txt.setTextColor(Color.BLACK);
                TextPaint tp = txt.getPaint();
                txt.setTag(i);
                txt.setGravity(Gravity.CENTER);
                tp.setFakeBoldText(true);
                txt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // setState keeps the tag equal to the child index, so it gives the clicked
                        // position.
                        int pos = Integer.valueOf(v.getTag().toString());
                        long time = new Date().getTime();
                        // 一秒内的重复点击忽略
                        if (time - mLastUpdateTime > 1000) {
                            // mLastUpdateTime starts at 0, so the first click always passes; all
                            // tabs share it, so a click on another tab within 1000 ms is ignored
                            // as well.
                            mLastUpdateTime = new Date().getTime();
                            setState(pos);
                            mListener.onItemClick(pos);
                        }
                    }
                });
                // All new cells share one LayoutParams with the fixed pixel width and the full
                // height.
                txt.setLayoutParams(params);
                mLayout.setGravity(Gravity.CENTER_VERTICAL);
                mLayout.addView(txt);
            }
        }
        setState(position);
    }

    private long mLastUpdateTime;

    /** 监听接口 */
    public interface ILayoutListener {
        public void onItemClick(int position);
    }
}
