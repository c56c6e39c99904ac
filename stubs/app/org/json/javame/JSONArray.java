// Stand-in for the Java ME port of org.json, which no registry serves: a thin layer over the
// platform's org.json.
package org.json.javame;

import org.json.JSONException;

public class JSONArray extends org.json.JSONArray {

  public JSONArray() {
  }

  public JSONArray(String json) throws JSONException {
    super(json);
  }
}
