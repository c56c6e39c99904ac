// Stand-in for the Java ME port of org.json, which no registry serves: a thin layer over the
// platform's org.json that keeps null values, so that what is written with a null reads back null.
package org.json.javame;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {

  public JSONObject() {
  }

  public JSONObject(String json) throws JSONException {
    super(json);
  }

  /** A null value is kept as JSONObject.NULL instead of removing the key. */
  @Override
  public JSONObject put(String name, Object value) throws JSONException {
    super.put(name, value == null ? NULL : value);
    return this;
  }

  /** @return null for a value stored as null. */
  @Override
  public String getString(String name) throws JSONException {
    return opt(name) == NULL ? null : super.getString(name);
  }

  /** @return the fallback for a missing value or one stored as null. */
  @Override
  public String optString(String name, String fallback) {
    return opt(name) == NULL ? fallback : super.optString(name, fallback);
  }

  @Override
  public JSONArray optJSONArray(String name) {
    Object value = opt(name);
    if (value instanceof JSONArray) {
      return (JSONArray) value;
    }
    try {
      return value instanceof org.json.JSONArray ? new JSONArray(value.toString()) : null;
    }
    catch (JSONException e) {
      return null;
    }
  }
}
