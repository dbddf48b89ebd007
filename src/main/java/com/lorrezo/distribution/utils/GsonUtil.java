/*
 * Deserializes a JSON string into the given class using a new Gson instance.
 */
package com.lorrezo.distribution.utils;

import com.google.gson.Gson;

public class GsonUtil {
	public static <T> T gsonjs(String str,Class<T>s){
			Gson g=new Gson();
			T t=g.fromJson(str, s);
			return t;
	}
}
