/*
 * Derives stable 64-bit ids for module and key pairs from SHA-1, through one shared instance.
 */
package org.obtebex.mobile.rt.persistence;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device's persistent store, as the mobile library sees it.
 */
public class MobilePersistence {

  private static final MobilePersistence instance = new MobilePersistence();

  public static MobilePersistence instance() {
    return instance;
  }

  /**
   * @return A 64-bit id for the key within the module: the first eight bytes of the SHA-1 digest
   *         of both, so the same pair gives the same id on every run.
   */
  public long getModuleGuid(String module, String key) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest((module + '/' + key).getBytes(StandardCharsets.UTF_8));
      long guid = 0;
      for (int i = 0; i < 8; i++) {
        // The bytes are packed big-endian; masking with 0xff stops a negative byte from setting
        // the upper bits.
        guid = (guid << 8) | (digest[i] & 0xff);
      }
      return guid;
    }
    catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-1, so this path is not expected to run.
      throw new IllegalStateException(e);
    }
  }
}
