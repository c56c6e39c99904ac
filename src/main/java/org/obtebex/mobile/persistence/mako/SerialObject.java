/*
 * Makes an object storable as JSON under a serial id; the stores read the id and call serialize
 * and deserialize.
 */
package org.obtebex.mobile.persistence.mako;

import org.json.javame.JSONObject;

/**
 * An object that writes itself to, and reads itself from, JSON, and is known by a serial id.
 */
public interface SerialObject {

  String getSerialId();

  void setSerialId(String serialId);

  JSONObject serialize() throws Exception;

  void deserialize(JSONObject json) throws Exception;
}
