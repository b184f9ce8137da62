/*
 * Hashes a string with MD5 and returns lowercase hex, or "" for null or empty input.
 */
package com.sellavex.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Md5工具类
 */
public final class Md5Util{

	/**
	 * MD5加码，结果为十六进制字符串
	 */
	public static String md5(String s) {
		return (s != null && !"".equals(s)) ? digest(s, "MD5") : "";
	}
	
	private static String digest(String text, String algorithm)
	{
		String str = null;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.update(text.getBytes());
			// BigInteger drops leading zero digits, so a digest that starts with 0x0f yields 31
			// characters; any exception returns null.
			str = new BigInteger(1, messageDigest.digest()).toString(16);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return str;
	}
}
