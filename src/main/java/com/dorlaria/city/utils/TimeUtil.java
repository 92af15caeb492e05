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
			Date note = new Date();
			int hours = date.getHours();

			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			String dateStrYMD = s.format(date);

			s = new SimpleDateFormat("yyyy-MM-dd");
			String nStrYMD = s.format(note);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateTime;
			try {
				dateTime = sdf.parse(dateStrYMD);
				Date nTime = sdf.parse(nStrYMD);
				long distime = dateTime.getTime() - nTime.getTime();
				distime = Math.abs(distime / (1000 * 60 * 60 * 24));
				if (distime > 1)// 超过1天
				{
					if (distime > 6) {// 大于一周

						returnVal = getBeforeDayWeek(note, (int) distime);
					} else {

						// 一周内
						final String myDataFormatString = String.format(VPApp.getInstance().getString(R.string.message_senddate),
								"yyyy",
								"MM", "dd");
						SimpleDateFormat formatter = new SimpleDateFormat(myDataFormatString);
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
						String sendTime = formatterHH.format(date);
						returnVal = sendTime;
					}
				}
			} catch (ParseException e1) {
				returnVal = "";
			}

		}
		return returnVal;
	}

	/**
	 * 取指定日期往前推若干天后对应的星期名称
	 */
	public static String getBeforeDayWeek(Date date1, int before) {

		String[] weekDatas = VPApp.getInstance().getResources().getStringArray(R.array.datetime_week);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(date1);
		int week_index = calendar1.get(Calendar.DAY_OF_WEEK) - 1;
		calendar1.add(Calendar.DATE, -before);
		week_index = calendar1.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {// 星期天应该为0；
			week_index = 0;
		}
		String str_week = weekDatas[week_index];
		return str_week;

	}

}
