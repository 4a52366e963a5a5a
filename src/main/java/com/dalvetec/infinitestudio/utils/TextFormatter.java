package com.dalvetec.infinitestudio.utils;

import java.text.DateFormat;
import java.util.Date;

public class TextFormatter {

	/**
	 * A time in milliseconds as a date and time in the user's locale.
	 */
	public static String formatDate(long time) {
		return DateFormat.getDateTimeInstance().format(new Date(time));
	}
}
