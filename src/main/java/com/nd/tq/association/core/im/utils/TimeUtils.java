/*
 * Formats message timestamps as Chinese labels: today, yesterday or the day before with hour and
 * minute, or a dated fallback. It also gives short "seconds/minutes ago" labels. All of this uses
 * shared static SimpleDateFormat instances. parseDate picks a label from the gap between now and
 * the date, measured against the time elapsed since midnight. getLastTime covers the last hour and
 * hands anything older to parseDate. A Format or format argument of 0 selects the "Recent"
 * formatters and any other value selects the "Chat" ones.
 */
package com.nd.tq.association.core.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

	/**
	 * Seconds in one day (86,400); callers multiply by 1000 for milliseconds.
	 */
	private static final long DATETIME = 60 * 60 * 24;
    
	private static final SimpleDateFormat todayRecentSdf = new SimpleDateFormat("今天HH:mm");
	private static final SimpleDateFormat yesterdayRecentSdf = new SimpleDateFormat("昨天HH:mm");
	private static final SimpleDateFormat beforeYesterDayRecentSdf = new SimpleDateFormat("前天HH:mm");
	
	/**
	 * These repeat the Recent patterns, so the two modes differ only in the fallback:
	 * otherRecentSdf omits the year, otherChatSdf includes it.
	 */
	private static final SimpleDateFormat dateChatSdf = new SimpleDateFormat("今天HH:mm");
    private static final SimpleDateFormat yesterdayChatSdf = new SimpleDateFormat("昨天HH:mm");
    private static final SimpleDateFormat beforeYesterDayChatSdf = new SimpleDateFormat("前天HH:mm");
    
    private static final SimpleDateFormat otherRecentSdf 
    			= new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat otherChatSdf 
    			= new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private static final SimpleDateFormat monthformat 
				= new SimpleDateFormat("MM-dd");

	public static Date getNowTime(){
		Calendar calendar = Calendar.getInstance();
		Date nowDate = calendar.getTime();
		
		return nowDate;
	}
	
	public static SimpleDateFormat getChatSdf(){
		return otherChatSdf;
	}
	
	public static String getMsgTime(Date date){
		if(date == null){
			return "";
		}
		// Null gives an empty string; otherwise the "MM-dd HH:mm" pattern is used.
		return otherRecentSdf.format(date);
	}
	
	public static String getNowTimeStr(){
		return getMsgTime(getNowTime());
	}
	

	public static String getMsgHourFormatStr(Date date,int Format) {
		
		if(Format == 0){
			return todayRecentSdf.format(date);
		}else{
			return dateChatSdf.format(date);
		}
	}
	
	public static String getMsgYesterdayFormatStr(Date date,int Format) {
		
		if(Format == 0){
			return yesterdayRecentSdf.format(date);
		}else{
			return yesterdayChatSdf.format(date);
		}
	}
	
	public static String getMsgBeforeYesterdayFormatStr(Date date,int Format) {
	

		if(Format == 0){
			return beforeYesterDayRecentSdf.format(date);
		}else{
			return beforeYesterDayChatSdf.format(date);
		}
	}
	
	public static String getMsgMonthHourFormatStr(Date date) {
		return monthformat.format(date);
	}
	
	/**
	 * Returns 1 only for the current calendar day; yesterday gives 0.
	 */
	public static int isToday(Date date){
		
		Calendar c = Calendar.getInstance();
		
		
		Date today = c.getTime();
		
		// Compares calendar dates as strings in the default time zone, so 00:01 and 23:59 on the
		// same day both return 1.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
		
		if(format.format(today).equals(format.format(date))) {
			return 1;
		}

		return 0;
	}

	public static String parseDate(Date createTime, int format) {

		String result = "";
		
		SimpleDateFormat datesdf1;
		SimpleDateFormat datesdf2;
		SimpleDateFormat datesdf3;
		SimpleDateFormat datesdf4;
		
		if(format == 0){
			datesdf1 = todayRecentSdf;
			datesdf2 = yesterdayRecentSdf;
			datesdf3 = beforeYesterDayRecentSdf;
			datesdf4 = otherRecentSdf;
		}else{
			datesdf1 = dateChatSdf;
			datesdf2 = yesterdayChatSdf;
			datesdf3 = beforeYesterDayChatSdf;
			datesdf4 = otherChatSdf;
		}
		
		// Any exception, such as from a null createTime, is printed and leaves the result empty.
		try {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(createTime);
			long create = calendar.getTimeInMillis();


			Calendar now = Calendar.getInstance();
			// Seconds since midnight, turned into milliseconds below; at 10:30:00 this is
			// 37,800,000.
			long ms = now.get(Calendar.HOUR_OF_DAY)*3600+now.get(Calendar.MINUTE)*60+now.get(Calendar.SECOND);
			ms = ms*1000;
			long ms_now = now.getTimeInMillis();
			
			
			// At 10:30, a message from 22:00 yesterday is 45,000,000 ms old: past the today bound
			// but under 86,400,000 + 37,800,000, so it gets the yesterday label. A future date has
			// a negative gap and counts as today.
			if(ms_now - create < ms){		
				result = datesdf1.format(createTime);
			}else if(ms_now - create < DATETIME*1000+ms){
				result = datesdf2.format(createTime);
			}else if(ms_now - create < DATETIME*1000*2+ms){
				result = datesdf3.format(createTime);
			}else{
				result = datesdf4.format(createTime);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

	/**
	 * Returns true when either date is null or the two are more than 180,000 ms (3 minutes) apart;
	 * dates 2 minutes apart give false.
	 */
	public static boolean comparent(Date date1,Date date2){
		
		boolean comparent = true;

		if (date1 == null || date2 == null) {
			return comparent;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		long time1 = calendar.getTimeInMillis();

		calendar.setTime(date2);
		long time2 = calendar.getTimeInMillis();


		if (Math.abs(time2 - time1) > 180000) {
			comparent = true;
		}else {
			comparent = false;
		}

		return comparent;

	}
	
	
    public static String getLastTime(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Whole seconds elapsed; integer division truncates, and a future date gives a negative
        // value.
        long diff = (System.currentTimeMillis() - cal
                .getTimeInMillis()) / 1000;
        if (diff == 0) {
            return "刚刚";
        } else if (diff > 0 && diff < 60) {
            return diff + "秒前";
        } else if (diff >= 60 && diff < 3600) {
        	int flag = 0;
        	// For diff 60 to 3599 the minute count is 1 to 59, so flag is always 1 and the label
        	// rounds up: 150 s gives "约3分钟前".
        	if(((int)diff/60)%60 == 0){
        		flag = 0;
        	}else{
        		flag = 1;
        	}
            return "约" + ((int) diff / 60+flag) + "分钟前";
        } else {
            // An hour or more, or a negative diff, falls back to the chat-mode parseDate.
            return parseDate(date,1);
        }

    }
	
}
