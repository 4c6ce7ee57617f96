/*
 * Collects image addresses for satellite cloud, radar and rain-forecast graphics. Two methods
 * fetch a web page with htmlparser and walk its tags with a TagFindingVisitor. The visitor writes
 * each match into a static field, which is then returned. Radar addresses are built locally from
 * the clock, with no fetch. Results pass through static fields, so concurrent calls can overwrite
 * each other.
 */
package com.meldevo.mtmews.county.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.visitors.TagFindingVisitor;

/**
 * 卫星云图工具类
 * 返回气象云图和雷达图集合
 */
public class GetSatellitePicture {
	public static final String picURL = "http://tianqi.2345.com";
	/**
	 * picUrls is not cleared before a fetch. If a fetch fails, getPicturesURL returns the previous
	 * list, or null if there was none.
	 */
	private static String[] picUrls;
	private static String[] radarPicUrls;
	private static String tempValue;
	private final static Logger logger = new Logger(GetSatellitePicture.class);
	
	public static String[] getPicturesURL(){
		String path = "http://tianqi.2345.com/t/wxyt/wxyt.htm" ;
		try {
			final Parser parser = new Parser();
			parser.setURL(path);
			parser.setEncoding("UTF-8");
				String[] tags = {"select","meta"};
				TagFindingVisitor visitor = new TagFindingVisitor(tags) {
					@Override
					public void visitTag(final Tag tag) {
						// Only a select or meta tag with this id is used. Option values are kept
						// in document order, and a later matching tag replaces the array.
						if ("wxyt".equals(tag.getAttribute("id"))){
							// The option tags alone, without the text between them.
							final NodeList nodeList = tag.getChildren().extractAllNodesThatMatch(new TagNameFilter("option"));
							final int length = nodeList.size();
							final String[] strs = new String[length];
							for (int i = 0; i < length; ++i){
								final String value = ((Tag)nodeList.elementAt(i))
										.getAttribute("value");
								strs[i] = value;
							}
							picUrls = strs;
						}
					}
				};
				// Fetching and parsing run synchronously in the calling thread. Any exception is
				// caught and printed.
				parser.visitAllNodesWith(visitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picUrls;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String[] getRadarURL(){
		List<String> list=new ArrayList<String>();
		String path = "http://pi.weather.com.cn/i/product/pic/l/sevp_aoc_rdcp_sldas_ebref_achn_l88_pi_" ;
		Calendar calendar = Calendar.getInstance();
		// Subtracting 9 can go below zero. Calendar's lenient handling rolls into the previous
		// day, so hour 5 becomes 20:00 of the day before.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)-9);
		Date d=calendar.getTime();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm");
		String shiftedTime=dateFormat.format(d);
		// Replacing the last two digits (the minutes) with "00" truncates the time to the whole
		// hour.
		String wholeHourTime=shiftedTime.substring(0,shiftedTime.length()-2)+"00";
		try {
			Date wholeHour=dateFormat.parse(wholeHourTime);
			// This builds 15 frames spaced 6 minutes apart, from the whole hour back to 84 minutes
			// before it. i*6*60*1000 stays well within int range.
			for(int i=0;i<15;i++){
				Date frameTime = new Date(wholeHour.getTime()-i*6*60*1000);
				String formattedTime = dateFormat.format(frameTime);
				String url=path+formattedTime+"00001.png";
				list.add(url);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The list is reversed so the oldest frame comes first.
		Collections.reverse(list);
		radarPicUrls=new String[list.size()];
		radarPicUrls = list.toArray(radarPicUrls);
		return radarPicUrls;
	}
	
	public static String[] getRainGraphicURL(){
		String oneDayUrl = "http://www.nmc.cn/publish/precipitation/1-day.html";
		String twoDayUrl = "http://www.nmc.cn/publish/precipitation/2-day.html";
		String threeDayUrl = "http://www.nmc.cn/publish/precipitation/3-day.html";
		String[] graphicUrl = new String[3];
		// Each entry can be null when its page fails to load or has no matching tag.
		graphicUrl[0]= getAttributeFormHtmlUrl(oneDayUrl,"img","imgpath","src");
		graphicUrl[1]= getAttributeFormHtmlUrl(twoDayUrl,"img","imgpath","src");
		graphicUrl[2]= getAttributeFormHtmlUrl(threeDayUrl,"img","imgpath","src");
		return graphicUrl;
	}
	
	private static String getAttributeFormHtmlUrl(String url,final String tagType,final String tagId,final String attributeName) {
		// tempValue is reset so that a failed fetch returns null rather than the previous page's
		// value. If several tags match, the last one wins.
		tempValue = null;
		try {
			final Parser parser = new Parser();
			parser.setURL(url);
			parser.setEncoding("UTF-8");
				String[] tags = { tagType };
				TagFindingVisitor visitor = new TagFindingVisitor(tags) {
					@Override
					public void visitTag(final Tag tag) {
						if (tagId.equals(tag.getAttribute("id"))) {
							tempValue = tag.getAttribute(attributeName);
							logger.debug("tempValue:"+tag.getAttribute(attributeName));
						}
					}
				};
				parser.visitAllNodesWith(visitor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempValue;
	}

}
