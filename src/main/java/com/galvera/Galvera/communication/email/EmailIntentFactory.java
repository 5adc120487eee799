package com.galvera.Galvera.communication.email;

import android.content.Intent;

import com.galvera.Galvera.util.EmailMessage;

public final class EmailIntentFactory {
	/**
	 * Creates a intent to open native email client with given fields
	 * 
	 * @param message fields of the email
	 * @return Intent
	 */
	public static Intent createEmailIntent(EmailMessage message) {
		Intent intent = new Intent(
				android.content.Intent.ACTION_SEND);
		
		// Only non-null fields become extras, so an absent field leaves no empty value in the mail
		// client.
		if (message.to != null) 
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, message.to);
		if (message.subject != null)
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, message.subject);
		if (message.text != null)
			intent.putExtra(android.content.Intent.EXTRA_TEXT, message.text);
		if (message.cc != null)
			intent.putExtra(android.content.Intent.EXTRA_CC, message.cc);
		if (message.bcc != null)
			intent.putExtra(android.content.Intent.EXTRA_BCC, message.bcc);
		
		// The rfc822 message type makes the chooser offer apps that handle email rather than every
		// share target.
		intent.setType("message/rfc822");
		return intent;
	}
}
