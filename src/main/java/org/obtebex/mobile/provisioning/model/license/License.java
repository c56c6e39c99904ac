/*
 * Carries one license's dates, flags, version bounds, codes and Feature list, and converts it to
 * and from a JSONObject. serialize writes every field under its key constant and deserialize reads
 * each one back, with the Feature entries passed through MakoService in both directions. The
 * serial id is kept apart from the JSON and is set and read only through setSerialId and
 * getSerialId.
 */
package org.obtebex.mobile.provisioning.model.license;

import org.json.javame.JSONArray;
import org.json.javame.JSONObject;
import org.obtebex.mobile.persistence.mako.MakoService;

/**
 ************************************************************************************************************
 * A single license with its features.
 *
 */
public class License implements org.obtebex.mobile.license.License {
  
  /**
   * Each key's prefix matches how deserialize reads it: BOOL_ keys through getBoolean, LONG_ keys
   * through getLong, STRING_ keys through optString and the FEATURES_ key through optJSONArray;
   * renaming a key makes earlier serialized JSON lose that field.
   */
  private static String licenseTypeKey = "STRING_LICENSETYPE";
  private static String startDateKey = "LONG_STARTDATE";
  private static String expirationDateKey = "LONG_EXPIRATIONDATE";
  private static String perpetualKey = "BOOL_PERPETUAL";
  private static String baseVersionKey = "STRING_BASEVERSION";
  private static String maximumVersionKey = "STRING_MAXIMUMVERSION";
  private static String codeKey = "STRING_CODE";
  private static String nameKey = "STRING_NAME";
  private static String agreementCodeKey = "STRING_AGREEMENTCODE";
  private static String featuresKey = "FEATURES_FEATURES";
  private static String idKey = "LONG_ID";
  private static String enabledKey = "BOOL_ENABLED";
  private static String externalIdKey = "STRING_EXTERNALID";

  private String serialId;

  private String licenseType;
  /**
   * startDate and expirationDate are stored as plain longs, and nothing here checks one against
   * the other or against perpetual.
   */
  private long startDate;
  private long expirationDate;
  private boolean perpetual;
  private String baseVersion;
  private String maximumVersion;
  private String code;
  private String name;
  private String agreementCode;
  private Feature[] features;
  private long id;
  private boolean enabled;
  private String externalId;
  
  
  public String getLicenseType() {
    return licenseType;
  }
  public void setLicenseType(String licenseType) {
    this.licenseType = licenseType;
  }
  
  public long getStartDate() {
    return startDate;
  }
  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }
  
  public long getExpirationDate() {
    return expirationDate;
  }
  public void setExpirationDate(long expirationDate) {
    this.expirationDate = expirationDate;
  }
  
  public boolean isPerpetual() {
    return perpetual;
  }
  public void setPerpetual(boolean perpetual) {
    this.perpetual = perpetual;
  }
  
  public String getBaseVersion() {
    return baseVersion;
  }
  public void setBaseVersion(String baseVersion) {
    this.baseVersion = baseVersion;
  }
  
  public String getMaximumVersion() {
    return maximumVersion;
  }
  public void setMaximumVersion(String maximumVersion) {
    this.maximumVersion = maximumVersion;
  }
  
  public String getCode() {
    return code;
  }
  public void setCode(String code) {
    this.code = code;
  }
  
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  
  public String getAgreementCode() {
    return agreementCode;
  }
  public void setAgreementCode(String agreementCode) {
    this.agreementCode = agreementCode;
  }
  
  public Feature[] getFeatures() {
    return features;
  }
  public void setFeatures(Feature[] features) {
    this.features = features;
  }
  
  public long getId() {
    return this.id;
  }
  public void setId(long id) {
    this.id = id;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public String getExternalId() {
    return externalId;
  }
  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  @Override
  public void deserialize(JSONObject json) throws Exception {
    // enabled, perpetual, expirationDate, id and startDate use the throwing getters, so JSON
    // missing any of these five keys makes deserialization fail with an exception, and fields
    // assigned before that point keep their new values.
    setEnabled(json.getBoolean(enabledKey));
    setPerpetual(json.getBoolean(perpetualKey));
    // optJSONArray yields null when the key is absent or not an array, and that null is passed to
    // MakoService.getArray as is.
    JSONArray jsonFeatures = json.optJSONArray(featuresKey);

    Object[] mappedFeatures = MakoService.getArray(jsonFeatures);
    Feature[] features;
    // getArray is declared to return Object[], so each element is cast one by one into a new
    // Feature[]; an element that is not a Feature throws ClassCastException. When getArray gives
    // null, features becomes null rather than an empty array.
    if (mappedFeatures != null) {
      features = new Feature[mappedFeatures.length];
      
      for (int i = 0; i < mappedFeatures.length; i++) {
        features[i] = (Feature) mappedFeatures[i];
      }
    }
    else {
      features = null;
    }
    
    setFeatures(features);
    
    setExpirationDate(json.getLong(expirationDateKey));
    setId(json.getLong(idKey));
    setStartDate(json.getLong(startDateKey));

    // The seven string fields are optional: a missing key leaves the field null.
    setAgreementCode(json.optString(agreementCodeKey, null));
    setBaseVersion(json.optString(baseVersionKey, null));
    setCode(json.optString(codeKey, null));
    setExternalId(json.optString(externalIdKey, null));
    setLicenseType(json.optString(licenseTypeKey, null));
    setMaximumVersion(json.optString(maximumVersionKey, null));
    setName(json.optString(nameKey, null));
  }

  @Override
  public String getSerialId() {
    return this.serialId;
  }
  
  @Override
  public JSONObject serialize() throws Exception {
    JSONObject json = new JSONObject();
    
    // Booleans and longs are always written, since primitives cannot be null, which keeps them
    // present for the getBoolean and getLong reads in deserialize.
    json.put(enabledKey, this.isEnabled());
    json.put(perpetualKey, this.isPerpetual());
    
    json.put(featuresKey, MakoService.serialize(this.getFeatures()));
    
    json.put(expirationDateKey, this.getExpirationDate());
    json.put(idKey, this.getId());
    json.put(startDateKey, this.getStartDate());

    json.put(agreementCodeKey, this.getAgreementCode());
    json.put(baseVersionKey, this.getBaseVersion());
    json.put(codeKey, this.getCode());
    json.put(externalIdKey, this.getExternalId());
    json.put(licenseTypeKey, this.getLicenseType());
    json.put(maximumVersionKey, this.getMaximumVersion());
    json.put(nameKey, this.getName());
    
    return json;
  }
  
  @Override
  public void setSerialId(String serialId) {
    this.serialId = serialId;
  }
}
