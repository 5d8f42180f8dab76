package com.hf.business.utils;

/**
 * 类说明 字符处理类
 */
public class CharacterUtil {

	/** 空字符串 */
	public static final String EMPTY_STRING = "";
}
