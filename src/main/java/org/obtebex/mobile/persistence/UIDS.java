package org.obtebex.mobile.persistence;

/**
 * A simple class to hold the various {@link UID}s utilized by the Mobile Libraries.
 *
 */
public class UIDS {

  /** The {@link UID} of the preferences store. */
  public static final UID OBTEBEX_PREFERENCE_STORE = new UID(UID.class.getName() + ".store.preferences");

  /** The {@link UID} of the cookie store. */
  public static final UID OBTEBEX_COOKIE_STORE = new UID(UID.class.getName() + ".store.cookie");

  /** The {@link UID} of the memory log. */
  public static final UID OBTEBEX_MEMORY_LOG = new UID(UID.class.getName() + ".memoryLog");

  /** The name of the signing client. */
  public static final String OBTEBEX_SIGNER_CLIENT_NAME = "Sample Vendor, Sample Signer";
}
