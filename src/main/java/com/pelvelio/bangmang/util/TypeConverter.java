package com.pelvelio.bangmang.util;

import java.util.UUID;

/**
 * Unique names for files the app makes.
 */
public class TypeConverter {

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
