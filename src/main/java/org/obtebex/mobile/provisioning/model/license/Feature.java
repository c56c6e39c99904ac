/*
 * Holds one licensed feature's code, name and description and converts them to and from a
 * JSONObject for SerialObject persistence; the serial id stays outside the JSON and is kept only
 * through its setter and getter.
 */
package org.obtebex.mobile.provisioning.model.license;

import org.json.javame.JSONObject;
import org.obtebex.mobile.persistence.mako.SerialObject;

/**
 ***************************************************************
 * Code, description and name of the feature that has been licensed.
 *
 */
public class Feature implements SerialObject {
  
  private String serialId;
  
  private String code;
  private String description = null;
  private String name;
  
  /**
   * These strings are the JSON field names used by both serialize and deserialize; renaming one
   * makes previously serialized features read that field back as null.
   */
  private static String codeKey = "STRING_CODE";
  private static String nameKey = "STRING_NAME";
  private static String descriptionKey = "STRING_DESCRIPTION";
  
  public void setCode(String code) {
    this.code = code;
  }
  public String getCode() {
    return code;
  }
  
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public void deserialize(JSONObject json) throws Exception {
    // All three fields are optional: an absent key, as serialize leaves for a null field, reads
    // back as null.
    setName(json.optString(nameKey, null));
    setDescription(json.optString(descriptionKey, null));
    setCode(json.optString(codeKey, null));
  }

  @Override
  public String getSerialId() {
    return this.serialId;
  }
  
  @Override
  public JSONObject serialize() throws Exception {
    // The three puts mirror the three optString reads in deserialize, so adding a field means a
    // key constant plus an entry in both methods.
    JSONObject json = new JSONObject();
    
    json.put(codeKey, this.getCode());
    json.put(descriptionKey, this.getDescription());
    json.put(nameKey, this.getName());
    
    return json;
  }

  @Override
  public void setSerialId(String serialId) {
    this.serialId = serialId;
  }
}
