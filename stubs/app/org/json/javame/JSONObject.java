// Stand-in for the Java ME port of org.json, which no registry serves: a thin layer over the
// platform's org.json.
package org.json.javame;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {

  public JSONObject() {
  }

  public JSONObject(String json) throws JSONException {
    super(json);
  }

  @Override
  public JSONArray optJSONArray(String name) {
    Object value = opt(name);
    if (value instanceof JSONArray) {
      return (JSONArray) value;
    }
    try {
      // Returns a reparsed copy; the Java ME port returns the stored array.
      return value instanceof org.json.JSONArray ? new JSONArray(value.toString()) : null;
    }
    catch (JSONException e) {
      return null;
    }
  }
}
