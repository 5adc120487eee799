package com.galvera.Galvera.util;

/**
 * Fields of an email to share; null fields are left out of the intent.
 */
public final class EmailMessage {
	/**
	 * Recipients go into Intent.EXTRA_EMAIL; with only to and subject set, the intent has two
	 * extras.
	 */
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String subject;
	public String text;
}
