package com.galvera.Galvera.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import com.galvera.Galvera.device.Logger;

import org.json.JSONObject;

/**
 * Model for an individual event.
 * 
 */
public final class EventProperties {
  private HashMap values = null;

  /**
   * Creates a new event. Values must be put separately.
   */
  public EventProperties() {
    // Every event made this way gets "ts" set to the current time in epoch milliseconds.
    this.put("ts", new Date().getTime());
  }

  /**
   * Creates a new event with starting values.
   * 
   * @param values Key-value of the event.
   */
  public EventProperties(HashMap values) {
    // The given map is used directly, not copied, and no "ts" is added.
    this.values = values;
  }

  /**
   * Creates an event from JSON content.
   * 
   * @param json JSON for the event.
   */
  public EventProperties(JSONObject json) {
    this.populateFromJson(json);
  }

  /**
   * Keys that fail to copy are logged and skipped, so the rest are still taken.
   */
  private void populateFromJson(JSONObject json) {
    if (json != null) {
      Iterator keys = json.keys();

      while (keys.hasNext()) {
        String key = (String)keys.next();
        try {
          this.put(key, json.get(key));
        } catch (Exception ex) {
          Logger.error("Problems inserting property: " + ex.getMessage());
        }
      }
    }

    // Add a timestamp if the feed had none.
    boolean hasTimestamp = (this.values != null) && this.values.containsKey("ts");
    // Runs even for a null JSON, so the event always ends up with at least "ts".
    if (hasTimestamp == false) {
      this.put("ts", new Date().getTime());
    }
  }

  /**
   * Generates a JSON from the event.
   * 
   * @return JSON data.
   */
  public JSONObject toJson() {
    // Null when no value was ever put.
    JSONObject json = null;

    if (this.values != null) {
      try {
        json = new JSONObject(this.values);
      } catch (Exception ex) {
        Logger.error("Could not create JSON from Map");
      }
    }

    return json;
  }

  /**
   * Adds a new property to the event.
   * 
   * @param key Event key.
   * @param value Property value.
   */
  public void put(String key, Object value) {
    if (this.values == null)
      this.values = new HashMap();

    if (this.values != null) {
      this.values.put(key, value);
    }
  }
}
