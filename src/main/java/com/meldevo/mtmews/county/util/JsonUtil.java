package com.meldevo.mtmews.county.util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

/**
 * JSON 与对象互转（基于 fastjson）。JSON 的键按名称（不区分大小写）对应到 bean 的 setter，
 * 没有对应 setter 的键按原名写入同名的私有字段。
 */
public class JsonUtil {

	/**
	 * 对象（通常是 Map）转 JSON 字符串
	 */
	public static String ObjectToJsonStr(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * JSON 字符串转对象；内容为空或不是合法 JSON 时返回 null
	 */
	public static <T> T JsonStrToObject(String json, Class<T> clazz) {
		try {
			// SupportNonPublicField fills private fields that have no setter.
			return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON 数组字符串转对象列表；总是返回可修改的 ArrayList，内容为空或不是合法 JSON 数组时为空列表
	 */
	public static <T> List<T> JsonStrToObjectList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// The List<clazz> type makes fastjson convert each element to clazz instead of leaving
			// JSONObjects.
			List<T> parsed = JSON.parseObject(json,
					new ParameterizedTypeImpl(new Type[] { clazz }, null, List.class),
					Feature.SupportNonPublicField);
			// parsed is null for empty input.
			if (parsed != null) {
				list.addAll(parsed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
