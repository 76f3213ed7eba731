/*
 * Wraps one shared Jackson ObjectMapper to turn objects into JSON and JSON back into a bean or a
 * typed list. Each conversion prints the stack trace and returns null on failure, so callers must
 * check for null. Also holds a character-based JSON indenter.
 */
package com.daldania.app.common.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonUtils {

	// 定义jackson对象
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 将对象转换成json字符串。
	 * @param data
	 * @return
	 */
	public static String objectToJson(Object data) {
		try {
			String string = MAPPER.writeValueAsString(data);
			return string;
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// Reached only when serialisation throws; callers get null.
		return null;
	}
	
	/**
	 * 将json结果集转化为对象
	 * 
	 * @param jsonData json数据
	 * @param beanType 对象中的object类型
	 * @return
	 */
	public static <T> T jsonToPojo(String jsonData, Class<T> beanType) {
		try {
			T t = MAPPER.readValue(jsonData, beanType);
			return t;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 将json数据转换成pojo对象list
	 * @param jsonData
	 * @param beanType
	 * @return
	 */
	public static <T>List<T> jsonToList(String jsonData, Class<T> beanType) {
		// Builds the List<beanType> type so elements come back as beanType instead of generic
		// maps.
		JavaType javaType = MAPPER.getTypeFactory().constructParametricType(List.class, beanType);
		try {
			List<T> list = MAPPER.readValue(jsonData, javaType);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	//缩进占位符
	private static String getLevelStr(int level){
		StringBuilder levelStr = new StringBuilder();
		for(int levelI = 0;levelI<level ; levelI++){
			levelStr.append("	");
		}
		return levelStr.toString();
	}

	/**
	 * Works character by character and does not track quoted strings, so braces and commas inside
	 * values also start new lines. For example, {"a":1,"b":2} becomes "{", then a tab before
	 * "a":1, and a tab before "b":2, each on its own line, then "}".
	 */
	public static String formart(String jsonStr){
		int level = 0;
		//存放格式化的json字符串
		StringBuilder jsonForMatStr = new StringBuilder();
		for(int index=0;index<jsonStr.length();index++)	//将字符串中的字符逐个按行添加到字符串中
		{
			char c = jsonStr.charAt(index);
			// Indentation is added only at the start of a new line and only when level is above 0.
			if(level>0&&'\n'==jsonForMatStr.charAt(jsonForMatStr.length()-1)){
				jsonForMatStr.append(getLevelStr(level));
			}
			switch (c) {
				case '{':
				case '[':
					jsonForMatStr.append(c+"\n");
					level++;
					break;
				case ',':
					jsonForMatStr.append(c+"\n");
					break;
				case '}':
				case ']':
					jsonForMatStr.append("\n");
					// level is lowered before indenting, so a closing bracket lines up with its
					// opener.
					level--;
					jsonForMatStr.append(getLevelStr(level));
					jsonForMatStr.append(c);
					break;
				default:
					jsonForMatStr.append(c);
					break;
			}
		}

		return jsonForMatStr.toString();

	}
}
