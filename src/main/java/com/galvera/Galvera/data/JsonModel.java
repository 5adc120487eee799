/*
 * Wraps a JSONObject for subclasses, giving typed reads that fall back to a default instead of
 * throwing, and keeps ChangeListener objects that are told which properties changed.
 */
package com.galvera.Galvera.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonModel {
  protected ArrayList listeners;
  protected JSONObject json;
  protected String kind;

  public JsonModel(JSONObject json) {
    this.listeners = new ArrayList();
    this.json = json;
  }

  /**
   * A missing key, a null json or a value that cannot be read as an int all yield defaultValue.
   */
  protected final int getIntOrDefault(String key, int defaultValue) {
    int result = defaultValue;
    if(this.json != null && this.json.has(key)){
      try{
        result = this.json.getInt(key);
      } catch(Exception ex){
      }
    }

    return result;
  }

  /**
   * Returns false, never null, when the key is absent or not readable as a boolean.
   */
  protected final Boolean getBoolean(String key) {
    boolean result = false;

    if(this.json != null && this.json.has(key)){
      try{
        result = this.json.getBoolean(key);
      } catch(Exception ex){
      }
    }

    return result;
  }

  public final JSONObject getJson() {
    return this.json;
  }

  public final void addListener(ChangeListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Reads from the passed object, not this.json, and leaves kind unchanged when the key is missing
   * or unreadable.
   */
  protected void parseKind(JSONObject json){
    if(json != null && json.has("kind")){
      try{
        this.kind = json.getString("kind");
      } catch(Exception ex){}
    }
  }

  /**
   * Listeners are called in the order they were added; adding or removing one from inside
   * onUpdated makes the ArrayList iterator throw.
   */
  public final void notifyListeners(String[] changedProperties) {
    Iterator iterator = this.listeners.iterator();
    while(iterator.hasNext()) {
      ChangeListener listener = (ChangeListener)iterator.next();
      listener.onUpdated(this, changedProperties);
    }
  }

  protected final String getString(String key) {
    String result = null;

    if(this.json != null && this.json.has(key)){
      try{
        result = this.json.getString(key);
      } catch(Exception ex){
      }
    }

    return result;
  }

  public final void removeListener(ChangeListener listener) {
    this.listeners.remove(listener);
  }

  protected final JSONObject getJsonObject(String key) {
    JSONObject result = null;

    if(this.json != null && this.json.has(key)){
      try{
        result = this.json.getJSONObject(key);
      } catch(Exception ex){
      }
    }

    return result;
  }
}
