/*
 * Names the three license type strings, TRIAL, LIMITED and FULL; each constant's value equals its
 * name.
 */
package org.obtebex.mobile.provisioning.model.license;

/**
 ************************************************************************************************************
 * The valid license types
 *
 */
public class LicenseType {
  
  public static final String TRIAL = "TRIAL";
  
  public static final String LIMITED = "LIMITED";
  
  public static final String FULL = "FULL";

}
