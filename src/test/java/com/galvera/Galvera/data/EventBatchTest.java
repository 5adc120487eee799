/*
 * Tests EventBatch's JSON form: the client id and user properties are captured, events and tries
 * survive a rebuild from JSON unchanged, and a batch with no events has no JSON.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvera.Galvera.communication.UserProperties;
import com.galvera.Galvera.config.ClientInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBatchTest {

  /**
   * ClientInfo and UserProperties are process-wide, so both are cleared after each test.
   */
  @After
  public void tearDown() {
    ClientInfo.clientId = null;
    UserProperties.getProperties().clear();
  }

  @Test
  public void batchSurvivesJsonRoundTrip() throws Exception {
    ClientInfo.clientId = "client-7";
    UserProperties.getProperties().put("level", "12");
    EventBatch batch = new EventBatch("video_recorded");
    EventProperties event = new EventProperties();
    event.put("length", 30);
    batch.addEvent(event);
    batch.addEvent(new EventProperties(new JSONObject().put("ts", 5L).put("game", "space")));
    batch.tries = 2;

    JSONObject json = batch.toJson();
    assertEquals("client-7", json.getString("clientId"));
    assertEquals("12", json.getJSONObject("userProperties").getString("level"));

    // Changing the property after serializing checks that the rebuilt batch keeps the serialized
    // value, since its JSON must equal the original exactly.
    UserProperties.getProperties().put("level", "13");
    EventBatch restored = new EventBatch("video_recorded", json);
    assertEquals(2, restored.events.size());
    assertEquals(2, restored.tries);
    assertEquals(json.toString(), restored.toJson().toString());
    assertEquals("space", restored.toJson().getJSONArray("events").getJSONObject(1).getString("game"));
  }

  @Test
  public void batchWithoutEventsHasNoJson() {
    // An empty batch gives null, not an empty events array.
    assertNull(new EventBatch().toJson());
  }
}
