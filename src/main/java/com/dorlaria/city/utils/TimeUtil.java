/*
 * Formats dates for display using strings and arrays from the app's resources. getConversationDate
 * chooses a label from the whole-day distance between a date and today. getBeforeDayWeek names the
 * weekday that falls a given number of days before a date.
 */
package com.dorlaria.city.utils;

import com.dorlaria.city.R;
import com.dorlaria.city.app.VPApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间相关工具类
 *
 */
public class TimeUtil {

	/**
	 * 聊天消息上方显示的时间显示
	 * 
	 * @param date
	 * @return
	 */
	public static String getConversationDate(Date date) {
		String returnVal = "";

		if (date == null) {
			return returnVal;
		} else {
			Date now = new Date();

			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			String dateStrYMD = s.format(date);

			s = new SimpleDateFormat("yyyy-MM-dd");
			String nowStrYMD = s.format(now);

			// Both dates are reduced to midnight by formatting and re-parsing as yyyy-MM-dd, so
			// the difference counts calendar days and ignores the time of day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateTime;
			try {
				dateTime = sdf.parse(dateStrYMD);
				Date nowTime = sdf.parse(nowStrYMD);
				long distime = dateTime.getTime() - nowTime.getTime();
				// Math.abs makes past and future dates alike, so a date two days ahead gets the
				// same label as one two days ago.
				distime = Math.abs(distime / (1000 * 60 * 60 * 24));
				// Example: a distance of 3 days gives the date followed by HH:mm, 8 days gives a
				// weekday name, 1 day gives the yesterday string, and 0 gives the time as
				// HH:mm:ss.
				if (distime > 1)// 超过1天
				{
					if (distime > 6) {// 大于一周

						// The weekday is counted back distime days from now rather than read from
						// date itself.
						returnVal = getBeforeDayWeek(now, (int) distime);
					} else {

						// 一周内
						final String dateFormat = String.format(VPApp.getInstance().getString(R.string.message_senddate),
								"yyyy",
								"MM", "dd");
						// The resource string is used as a format whose three placeholders receive
						// the year, month and day pattern letters, producing the date pattern
						// applied here.
						SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
						String sendDate = formatter.format(date);
						SimpleDateFormat formatterHH = new SimpleDateFormat("HH:mm");
						String sendTime = formatterHH.format(date);
						returnVal = sendDate + " " + sendTime;
					}
				} else // 两天内
				{
					if (distime == 1) // 昨天
					{
						returnVal = VPApp.getInstance().getString(R.string.message_senddate_yesterday);
					} else {// 今天
						SimpleDateFormat formatterHH = new SimpleDateFormat("HH:mm:ss");
						returnVal = formatterHH.format(date);
					}
				}
			} catch (ParseException e) {
				returnVal = "";
			}

		}
		return returnVal;
	}

	/**
	 * 取指定日期往前推若干天后对应的星期名称
	 */
	public static String getBeforeDayWeek(Date date, int before) {

		String[] weekDatas = VPApp.getInstance().getResources().getStringArray(R.array.datetime_week);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -before);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index
		// from 0 to 6 into datetime_week, whose first entry is therefore taken as Sunday.
		int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {// 星期天应该为0；
			week_index = 0;
		}
		return weekDatas[week_index];

	}

}
