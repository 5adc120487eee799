/*
 * Tests that EmailIntentFactory copies only the non-null fields of an EmailMessage into a send
 * intent, and that ShareResultListener completes its callback on an activity result.
 */
package com.galvera.Galvera.communication.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galvera.Galvera.util.EmailMessage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailShareTest {

  @Test
  public void intentCarriesOnlyTheFieldsTheMessageHolds() {
    EmailMessage message = new EmailMessage();
    message.to = new String[] {"friend@example.com"};
    message.subject = "My best run";

    Intent intent = EmailIntentFactory.createEmailIntent(message);

    assertEquals(Intent.ACTION_SEND, intent.getAction());
    assertEquals("message/rfc822", intent.getType());
    assertArrayEquals(message.to, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("My best run", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    // Exactly two extras, recipients and subject, show that the null cc, bcc and text fields were
    // left out.
    assertEquals(2, intent.getExtras().size());
    assertFalse(intent.hasExtra(Intent.EXTRA_CC));
  }

  @Test
  public void shareResultCompletesTheCallback() {
    final ArrayList<String> done = new ArrayList<String>();
    new ShareResultListener(new ShareCallback() {
      public void onComplete() {
        done.add("done");
      }
    }).onActivityResult(1, null, null);
    assertEquals(1, done.size());
  }
}
