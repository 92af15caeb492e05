/*
 * Orders NewsBean items by the flag set through setBySeqNo. With the flag on, items are sorted by
 * numeric sequence number, and ties go to the newest creation date first. With the flag off, items
 * are sorted by creation date alone, newest first. Dates are parsed with the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.dorlaria.city.utils;

import com.dorlaria.city.bean.NewsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 新闻排序类
 * 
 *
 */
public class NewsSeqComparator implements Comparator<NewsBean>{

	private boolean mBySeqNo = false;

	public void setBySeqNo(boolean bySeqNo) {
		mBySeqNo = bySeqNo;
	}

	public int compare(NewsBean bean1, NewsBean bean2) {

		int pos1 = 0;
		int pos2 = 0;
		Date date1 = null;
		Date date2 = null;

		if(mBySeqNo){
			String seq1 = bean1.getSeqNo();
			String seq2 = bean2.getSeqNo();

			// A null or empty seqNo counts as Integer.MAX_VALUE, so unnumbered items sort after
			// numbered ones; a non-numeric value makes Integer.valueOf throw NumberFormatException
			// out of compare.
			if (seq1 == null || seq1.equals("")) {
				pos1 = Integer.MAX_VALUE;
			} else {
				pos1 = Integer.valueOf(seq1);
			}

			if (seq2 == null || seq2.equals("")) {
				pos2 = Integer.MAX_VALUE;
			} else {
				pos2 = Integer.valueOf(seq2);
			}


			if (pos1 == pos2) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					date1 = formatter.parse(bean1.getCreationDate());
					date2 = formatter.parse(bean2.getCreationDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If either date failed to parse, the pair counts as equal; otherwise the later
				// date returns -1 and is placed first.
				if (date1 != null && date2 != null) {
					if ((date1.getTime() - date2.getTime()) > 0) {
						return -1;
					} else {
						return date1.getTime() == date2.getTime() ? 0 : 1;
					}
				} else {
					return 0;
				}
			} else {
				return pos1 - pos2;
			}
		}else{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date1 = formatter.parse(bean1.getCreationDate());
				date2 = formatter.parse(bean2.getCreationDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date1 != null && date2 != null) {
				if ((date1.getTime() - date2.getTime()) > 0) {
					return -1;
				} else {
					return date1.getTime() == date2.getTime() ? 0 : 1;
				}
			} else {
				return 0;
			}
		}
	}
}
