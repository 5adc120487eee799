package com.galvera.Galvera.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galvera.Galvera.communication.UserProperties;
import com.galvera.Galvera.config.ClientInfo;
import com.galvera.Galvera.device.Logger;

/**
 * Model for a batch of events.
 * 
 */
public final class EventBatch {
  /**
   * Stays null with the no-arg constructor until addEvent is called.
   */
  public ArrayList events           = null;
  public String    eventName        = null;
  /**
   * Written into and read back from the JSON, so a saved batch keeps its count.
   */
  public int       tries            = 0;
  private String   clientId         = null;
  private JSONObject   userProperties  = null;
  private long     timestamp        = 0;

  /**
   * Creates a new, empty EventBatch object. JSON data is not populated.
   */
  public EventBatch(){
    super();
  }

  /**
   * Instantiates a new EventBatch stamped with the current time and client id.
   * 
   * @param eventName Name of the event.
   */
  public EventBatch(String eventName){
    this.eventName = eventName;
    this.timestamp = new Date().getTime();
    this.clientId = ClientInfo.clientId;
  }

  /**
   * Creates a new EventBatch from JSON data.
   * 
   * @param eventName Name of the event that was fired.
   * @param json JSON data of the event.
   */
  public EventBatch(String eventName, JSONObject json){
    this.eventName = eventName;
    this.populateFromJson(json);
  }

  /**
   * Fields are read in order. A missing or mistyped key stops at that point: earlier fields stay
   * set and later ones keep their defaults. Events read before a bad entry are kept.
   */
  private void populateFromJson(JSONObject json){
    if(this.events == null){
      this.events = new ArrayList();
    }

    if(json != null){
      try {
        this.timestamp = json.getLong("ts");
        this.clientId = json.getString("clientId");
        this.tries = json.getInt("tries");
        this.userProperties = json.getJSONObject("userProperties");
        JSONArray events = json.getJSONArray("events");
        if(events != null && events.length() > 0){
          for(int i=0; i < events.length(); i++){
            EventProperties ep = new EventProperties(events.getJSONObject(i));
            this.events.add(ep);
          }
        }
      } catch (Exception e) {
        Logger.warn("Error while populating from JSON: " + e.getMessage());
      }
    }
  }

  /**
   * Creates a JSON representation of the EventBatch. This should be called if you need to serialize an EventBatch.
   * 
   * @return Event as JSON.
   */
  public JSONObject toJson(){
    // With events null, iterating them throws and null is returned. Events whose own JSON is null
    // are dropped from the list.
    JSONArray eventList;
    try {
      eventList = new JSONArray();
      for(EventProperties ep : (ArrayList<EventProperties>)this.events){
        JSONObject eventJson = ep.toJson();
        if(eventJson != null){
          eventList.put(eventJson);
        }
      }
    } catch (Exception e) {
      Logger.warn("Error creating event array");
      return null;
    }

    JSONObject jsonSavedEvent = null;
    try {
      jsonSavedEvent = new JSONObject();
      jsonSavedEvent.put("ts", this.timestamp);
      jsonSavedEvent.put("events", eventList);
      jsonSavedEvent.put("tries", this.tries);
      jsonSavedEvent.put("clientId", this.clientId);
      HashMap userProperties = UserProperties.getProperties();
      JSONObject userPropertiesObject;

      // A stored userProperties takes priority. The global properties are used only when none is
      // stored. With neither, the whole batch returns null.
      if(userProperties != null && this.userProperties == null){
        try {
          userPropertiesObject = new JSONObject(userProperties);
        } catch (Exception e) {
          Logger.warn("Error while converting userProperties");
          return null;
        }
      }
      else if(this.userProperties != null){
        userPropertiesObject = this.userProperties;
      }
      else {
        return null;
      }
      if(userPropertiesObject != null){
        jsonSavedEvent.put("userProperties", userPropertiesObject);
      }
    } catch (Exception e) {
      Logger.warn("Error creating return JSON object: " + e.getMessage());
      jsonSavedEvent = null;
    }

    return jsonSavedEvent;
  }

  /**
   * Adds a new event to the batch.
   * 
   * @param event The event to be added.
   */
  public void addEvent(EventProperties event){
    if(this.events == null){
      this.events = new ArrayList();
    }

    if(this.events != null){
      this.events.add(event);
    }
  }
}
