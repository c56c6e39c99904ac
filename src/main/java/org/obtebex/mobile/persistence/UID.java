package org.obtebex.mobile.persistence;

import org.obtebex.mobile.rt.persistence.MobilePersistence;
import org.obtebex.mobile.rt.system.MobileApplication;
import org.obtebex.mobile.util.LongHashMap;

/**
 * A described long id. A static registry maps each id to its UID, so one id can back only one
 * instance.
 */
public class UID {

  /**
   * Registry through which all generated <code>UID</code>s are stored.
   *
   */
  private static LongHashMap registry;

  /** This value basically needs to remain a constant across iterations in order to
   * ensure the uniqueness of the generated unique IDs.
   */
  private static final long startTime = System.currentTimeMillis();

  /**
   * Counter storage used to generate sequential <code>UID</code>s
   */
  private static long counter = 0;

  /** The lazy-loaded, cached name of this module. */
  private static String moduleName = null;

  private String description;
  private long id;

  /**
   * Creates a new <code>UID</code> with the given description and id and registers it.
   *
   * @param description The description of this <code>UID</code>.
   * @param uid The id of this <code>UID</code>; it must not already be in use.
   */
  public UID(String description, long uid) {
    if (registry == null) {
      registry = new LongHashMap();
    }

    // A duplicate id throws before this instance is registered or its fields are set.
    if (registry.containsKey(uid)) {
      throw new IllegalArgumentException(uid + " already used.");
    }

    // Registered before the fields are assigned. The registry keeps the instance for the life of
    // the class.
    registry.put(uid, this);
    setDescription(description);
    setId(uid);
  }
  
  /**
   * Retrieves the <code>guid</code> using <code>MobilePersistence</code>.  The <code>description</code>
   * is simply the bind key itself.
   * 
   * @param bindKey
   */
  public UID(String bindKey) {
    // The id is the module's guid for this key, so a second UID for a key with the same guid
    // throws.
    this(bindKey, getGuid(bindKey));
  }

  /**
   * The string representation of this <code>UID</code> is "UID[description, id]".
   *
   * @return The string representation of this <code>UID</code>.
   */
  @Override
  public String toString() {
    return new StringBuffer().append("UID[").append(this.getDescription()).append(", ").append(this.getId()).append("]").toString();
  }

  /**
   * Two UIDs are considered equal if their GUIDs are the same.
   */
  @Override
  public boolean equals(Object o) {
    // We're relying on the fact that the passing in an Object that is not
    // a UID would fail the cast.
    UID uid = (UID) o;
    // Only ids are compared; descriptions are ignored.
    return this.getId() == uid.getId();
  }

  public static long getGuid(String key) {
    return MobilePersistence.instance().getModuleGuid(getModuleName(), key);
  }

  public static UID getUid(String key) {
    // Returns null when no UID has been built for that guid.
    return getUid(getGuid(key));
  }
  
  public static UID getUid(long uid) {
    return registry == null ? null : (UID) registry.get(uid);
  }

  private void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return this.description;
  }

  private void setId(long id) {
    this.id = id;
  }

  public long getId() {
    return this.id;
  }
  
  protected static String getModuleName () {
    
    // Check for lazy-load
    if (moduleName == null) {
      // Checked again under the lock so the name is fetched only once, even when threads race
      // here.
      synchronized (UID.class) {
        if (moduleName == null) {
          moduleName = MobileApplication.instance().getModuleName();
        }
      }
    }
    
    return moduleName;
  }
  
  public static final synchronized String generateIncrementingId() {
    // Ids take the form "startTime:n", with n counting up from 0 within this class's lifetime.
    return new StringBuffer().append(startTime).append(":").append(counter++).toString();
  }
}
