/*
 * Holds a license notice with its id and external id and moves them in and out of a
 * PersistableTable under the keys notice, id and externalId.
 */
package org.obtebex.mobile.provisioning.model.license;

import org.obtebex.mobile.persistence.ObtebexPersistable;
import org.obtebex.mobile.persistence.PersistableTable;

/**
 ********************************************************************************
 * Stores a license notice, the text that is displayed to the end user, together
 * with its id and external id.
 *
 */
public class LicenseNotification implements ObtebexPersistable {
  
  private String notice;
  
  /**
   * A boxed Long, so the id can be null, unlike the primitive id in License.
   */
  private Long id;
  
  private String externalId;
  
  

  public void setNotice(String notice) {
    this.notice = notice;
  }

  public String getNotice() {
    return notice;
  }

  @Override
  public void deserialize(PersistableTable table) {
    // A null or empty table leaves all three fields as they were; otherwise all three are
    // overwritten, and each stored value must have the cast type or a ClassCastException is
    // thrown.
    if (table != null && table.keys().hasMoreElements()) {
      this.notice = (String) table.get("notice");
      this.id = (Long) table.get("id");
      this.externalId = (String) table.get("externalId");
    }
    
  }

  @Override
  public PersistableTable serialize() {
    PersistableTable table = new PersistableTable();
    
    table.put("notice", notice);
    table.put("id", id);
    table.put("externalId", externalId);
    
    return table;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getId() {
    return id;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public String getExternalId() {
    return externalId;
  }

}
