/*
 * Formats and parses dates for the UI and for queries. Some methods zero-pad fields by hand, while
 * the str2Date and date2Str family use SimpleDateFormat and fall back to the "MM-dd HH:mm" pattern
 * when none is given. getTodayDate and getTimeOfDay write into shared static fields before
 * building their string, so concurrent callers share those fields. formatTime(String) pulls a
 * timestamp out of text around "_" and ".", shifts it eight hours forward, and rolls the date over
 * by hand.
 */
package com.meldevo.mtmews.county.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * These statics are overwritten on every call to getTodayDate or getTimeOfDay. formatDate and
	 * formatTime take parameters with the same names, which shadow them.
	 */
	private static int mYear;
	private static int mMonth;
	private static int mDay;
	private static int mHour;
	private static int mMintue;
	private static final String FORMAT = "MM-dd HH:mm";

	/**
	 * 获取当天日期，用于赋初值
	 * 
	 */
	public static String getTodayDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, March is 2,
		// becomes 3, and is padded to "03".
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DATE);
		StringBuilder sb = new StringBuilder().append(mYear).append("-").append((mMonth < 10) ? "0" + mMonth : mMonth)
				.append("-").append((mDay < 10) ? "0" + mDay : mDay);
		return sb.toString();
	}

	/**
	 * 获取当天时间，用于赋初值
	 * 
	 */
	public static String getTimeOfDay() {
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMintue = c.get(Calendar.MINUTE);
		StringBuilder sb = new StringBuilder().append((mHour < 10) ? "0" + mHour : mHour).append(":")
				.append((mMintue < 10) ? "0" + mMintue : mMintue);
		return sb.toString();
	}

	/**
	 * 格式化日期
	 * 
	 */
	public static String formatDate(int mYear, int mMonth, int mDay) {
		// The month is used exactly as given, with no +1 here, so callers must pass a 1-based
		// month.
		StringBuilder sb_date = new StringBuilder().append(mYear).append("-")
				.append((mMonth < 10) ? "0" + mMonth : mMonth).append("-").append((mDay < 10) ? "0" + mDay : mDay);
		return sb_date.toString();
	}

	public static String formatTime(int mHour, int mMintues) {
		StringBuilder sb_time = new StringBuilder().append((mHour < 10) ? "0" + mHour : mHour).append(":")
				.append((mMintues < 10) ? "0" + mMintues : mMintues);
		return sb_time.toString();
	}

	/**
	 * 获取30天前的日期，格式yyyy-MM-dd
	 */
	public static String getStartDate() {
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar subtracts 30 days and rolls back across month and year boundaries by itself.
		calendar.add(calendar.DATE, -30);
		d = calendar.getTime();
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		return sf.format(d);

	}
	/**
	 * 把分钟数格式化为“x小时x分钟”的形式
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeFormat(int time) {
		// For example, 45 gives 45 plus the minute unit, 120 gives 2 plus the hour unit, and 135
		// gives 2 hours and 15 minutes. A negative input takes the first branch and is returned
		// as-is.
		int hours = time/60 ;
		int remainder = time%60 ;
		
		if(time < 60){  
		    return time+"\u5206\u949f";
		}else if(time % 60 == 0){
		     return hours+"\u5c0f\u65f6";
		}else{
			 return hours+"\u5c0f\u65f6" +remainder + "\u5206\u949f";
		}		
	}
	public static String formatTime(String timeStr) {
		// This takes the text between the first "_" and the first "." and then drops its last two
		// characters. If there is no ".", indexOf returns -1 and substring throws.
		String startTimeTemp = timeStr.substring(timeStr.indexOf("_")+1,timeStr.indexOf("."));
		String startTime = startTimeTemp.substring(0, startTimeTemp.length()-2);//yyyyMMddHHmm（201401300000）
		String year = startTime.substring(0, 4);
		String month = startTime.substring(4, 6);
		String day = startTime.substring(6, 8);
		String hour = startTime.substring(8, 10);
		String minute = startTime.substring(10, startTime.length());
		int y = Integer.parseInt(year);
		int M = Integer.parseInt(month);
		int d = Integer.parseInt(day);
		// Adding 8 can reach 24 or more. For example, 20:30 becomes 28:30, which the block below
		// turns into 04:30 on the next day.
		int h = Integer.parseInt(hour)+8;
		int m = Integer.parseInt(minute);
		if(h>=24){
			d=d+1;
			h=h-24;
			if(M==2){
				// February gets 29 days when y%4==0 and y%100!=0, and 28 otherwise.
				if(y%4 == 0 && y%100 != 0){
					if(d>29){
						M=M+1;
						d=1;
						if(M>12){
							y=y+1;
							M=1;
						}
					}
				}else if(d>28){
					M=M+1;
					d=1;
					if(M>12){
						y=y+1;
						M=1;
					}
				}
			}else if(M==1||M==3||M==5||M==7||M==8||M==10||M==12){
				// In a 31-day month, day 32 rolls to the 1st of the next month. December 31
				// becomes January 1 of the next year.
				if(d>31){
					M=M+1;
					d=1;
					if(M>12){
						y=y+1;
						M=1;
					}
				}
			}else{
				if(d>30){
					M=M+1;
					d=1;
					if(M>12){
						y=y+1;
						M=1;
					}
				}
			}
		}
		 String yStr = String.valueOf(y); 
		 String MStr = String.valueOf(M); 
		 String dStr = String.valueOf(d); 
		 String hStr = String.valueOf(h); 
		 String mStr = String.valueOf(m); 
		 // Month, day, hour and minute are padded to two digits; the year is not padded.
		 if(M<10){
			 MStr = "0"+M;
		 }
		 if(d<10){
			 dStr = "0"+d;
		 }
		 if(h<10){
			 hStr = "0"+h;
		 }
		 if(m<10){
			 mStr = "0"+m;
		 }
		 
		// The result is year, month and day, each followed by its unit character, then two spaces,
		// then HH:mm.
		return yStr+"\u5e74"+MStr+"\u6708"+dStr+"\u65e5  "+hStr+":"+mStr;
	}
	
	
	public static String addDate(String day,int x){
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	        Date date = null;  
	        try {  
	            // The input must match "yyyy-MM-dd HH:mm:ss". If parsing fails, the stack trace is
	            // printed and date stays null, so the method returns "".
	            date = format.parse(day);  
	        } catch (Exception ex) {  
	            ex.printStackTrace();  
	        }  
	        if (date == null)  
	            return "";  
	        Calendar cal = Calendar.getInstance();  
	        cal.setTime(date);  
	        // A negative x moves back in time, and Calendar rolls across day, month and year as
	        // needed.
	        cal.add(Calendar.HOUR_OF_DAY, x);// 增加x小时   
	        date = cal.getTime();  
	        return format.format(date);    
	}
	
    

	/** 将字符串转为时间 */
    public static Date str2Date(String str) {
        return str2Date(str, null);
    }
    
    /** 将字符串转为时间 
		 按参照格式把字符串转为时间
		 参照格式为空时，使用默认的
	*/
    public static Date str2Date(String str, String format) {
    	// Null or empty input gives null. Unparseable text also gives null, after its stack trace
    	// is printed.
    	if(str == null || str.length() == 0)  return null;
    	if(format == null || format.length() == 0)  format = FORMAT;
    	Date date = null;
        try {
        	SimpleDateFormat sdf = new SimpleDateFormat(format);
        	date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

	/** 将时间转为字符串 */
    public static String date2Str(Calendar c) {
        return date2Str(c, null);
    }
    
    /** 将时间转为字符串 
		 按参照格式把时间转为字符串
		 参照格式为空时，使用默认的
	*/
    public static String date2Str(Calendar c, String format) {
    	// A null Calendar gives null instead of throwing.
    	if(c == null) return null;
        
        return date2Str(c.getTime(), format);
    }
    
    /** 将时间转为字符串 
    	按参照格式把时间转为字符串
    	参照格式为空时，使用默认的
	*/
    public static String date2Str(Date d, String format) {
    	if(d == null) return null;
    	if(format == null || format.length() == 0)  
    		format = FORMAT;
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
		 
		return sdf.format(d);
    }
    
    public static String time() {
		Date date = new Date();
		// The current time is formatted to the minute, in the default time zone.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}
}
