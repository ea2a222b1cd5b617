/*
 * Returns the current time from the system clock, either as epoch numbers or as strings formatted
 * with SimpleDateFormat in the default time zone.
 */
package dh.smarttravel.fengchengtravel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetDate {

	//获取当前Long型时间
	public static String getLongTime(){
		// Integer division by 1000 drops the milliseconds, giving whole seconds since the epoch.
		Long time = System.currentTimeMillis()/1000;
		String longTime = time.toString();
		return longTime;
	}
	/**
	 * Returns milliseconds since the epoch, boxed as a Long.
	 */
	public static Long getCurrentTime(){
		Long time = System.currentTimeMillis();
		return time;
	}

	//获取当前Long型时间（10位）
	public static String getLongTimes(){
		Long times = System.currentTimeMillis();
		// Keeps the first 10 digits of the millisecond count, which equals dividing by 1000 as
		// long as the count has 13 digits.
		String longTime = times.toString().substring(0, 10);
		return longTime;
	}

	//获取当前Long型时间（13位 精确到毫秒）
	public static String getLongTime2(){
		Long times = System.currentTimeMillis();
		String longTime = times.toString();
		return longTime;
	}

	//获取当前 年月日时分秒毫秒  字符串类型 20130820140334225
	public static String getTimes(){
		// Creates a new formatter on each call because SimpleDateFormat is not thread-safe; the
		// SSS field adds three millisecond digits, for 17 digits in all.
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}

	//获取当前 年月日时分秒 字符串类型 20130820140334
	public static String getTime(){
		// Same as getTimes without the milliseconds, so the result has 14 digits.
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}

	//获取当前 年月日 字符串类型 2013-08-20
	public static String getDate(){
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}

	//获取当前 年月 字符串类型 2013-08
	public static String getYearMonth(){
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}

	//获取当前 年 字符串类型 2013
	public static String getYear(){
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}

	//获取当前 月 字符串类型 08
	public static String getMonth(){
		SimpleDateFormat myFormat = new SimpleDateFormat("MM");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String times = myFormat.format(curDate);
		return times;
	}
}
