/*
 * Converts arrays of SerialObjects to a JSON array and back. serialize wraps each object in an
 * element that holds its class name, serial id and data. getArray reverses this: it creates each
 * class by name through its no-argument constructor, restores the id, and then hands the data to
 * deserialize.
 */
package org.obtebex.mobile.persistence.mako;

import org.json.javame.JSONArray;
import org.json.javame.JSONObject;

/**
 * Writes arrays of <code>SerialObject</code>s to JSON and rebuilds them. Each element keeps its class
 * name and serial id beside its data, so that it comes back as the same type.
 */
public class MakoService {

  private static final String CLASS_KEY = "class";
  private static final String SERIAL_ID_KEY = "serialId";
  private static final String DATA_KEY = "data";

  private MakoService() {
  }

  /**
   * @return The objects as a JSON array, or null for a null array.
   */
  public static JSONArray serialize(SerialObject[] objects) throws Exception {
    if (objects == null) {
      return null;
    }
    JSONArray array = new JSONArray();
    for (int i = 0; i < objects.length; i++) {
      JSONObject element = new JSONObject();
      element.put(CLASS_KEY, objects[i].getClass().getName());
      element.put(SERIAL_ID_KEY, objects[i].getSerialId());
      element.put(DATA_KEY, objects[i].serialize());
      array.put(element);
    }
    return array;
  }

  /**
   * @return The objects that {@link #serialize(SerialObject[])} wrote, or null for a null array.
   */
  public static Object[] getArray(JSONArray array) throws Exception {
    if (array == null) {
      return null;
    }
    Object[] objects = new Object[array.length()];
    for (int i = 0; i < objects.length; i++) {
      // Each element and its data are copied by parsing their text again, so deserialize gets a
      // new object.
      JSONObject element = new JSONObject(array.getJSONObject(i).toString());
      // The class needs a public no-argument constructor; a missing class or constructor throws.
      SerialObject object = (SerialObject) Class.forName(element.getString(CLASS_KEY)).newInstance();
      // An element without a serial id gets null.
      object.setSerialId(element.optString(SERIAL_ID_KEY, null));
      object.deserialize(new JSONObject(element.getJSONObject(DATA_KEY).toString()));
      objects[i] = object;
    }
    return objects;
  }
}
