package com.galvera.Galvera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	/**
	 * Parses an ISO 8601 time such as "2014-03-21T15:04:05Z" or "2014-03-21T15:04:05+02:00".
	 * Null or unparsable input gives null.
	 */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
			// the digits ASCII under any default locale.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date);
		} catch (ParseException ex) {
			return null;
		}
	}
}
