/*
 * Holds the license service's settings as a Persistable bean of getters and setters with no logic
 * of its own; only the labels, the check-in interval and the notification timing start with
 * explicit defaults, and every setter stores its value as given.
 */
package org.obtebex.mobile.provisioning.model.license;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 *
 * Stores the configuration of the license service: its URL, the license type,
 * trial and grace periods, check-in and notification settings.
 * 
 */
public class LicenseServiceConfiguration implements Persistable {
  
  /**
   * A plain string; nothing here restricts it to the LicenseType constants.
   */
  private String licenseType;
  
  /**
   * Days, defaulting to 0 like gracePeriodDays, since neither field has an initializer.
   */
  private int trialPeriodDays;
  
  private int gracePeriodDays;
  
  private String yesLabel = "Yes";
  
  private String noLabel = "No";
  
  private String purchaseUrl;
  
  /**
   * In milliseconds: 30 days × 86,400,000 ms = 2,592,000,000, which exceeds the int maximum of
   * 2,147,483,647, so the field is a long and the literal needs its l suffix to compile.
   */
  private long checkinFrequency = 2592000000l; //30 days
  
  // The interval between notifications, in milliseconds
  private long notifyFrequency = 7200000L; //Every 2 hours
  
  // The earliest hour of the day (24 hr) for notifications.
  private int notifyWindowMinHourInDay = 8; //8am
  
  // The latest hour of the day (24 hr) for notifications.
  private int notifyWindowMaxHourInDay = 20; //8pm
  
  private boolean perpetual;

  private boolean enabled;
  
  private String url;
  
  
  public String getLicenseType() {
    return licenseType;
  }

  public void setLicenseType(String licenseType) {
    this.licenseType = licenseType;
  }

  public int getTrialPeriodDays() {
    return trialPeriodDays;
  }

  public void setTrialPeriodDays(int trialPeriodDays) {
    this.trialPeriodDays = trialPeriodDays;
  }

  public String getYesLabel() {
    return yesLabel;
  }

  public void setYesLabel(String yesLabel) {
    this.yesLabel = yesLabel;
  }

  public String getNoLabel() {
    return noLabel;
  }

  public void setNoLabel(String noLabel) {
    this.noLabel = noLabel;
  }
  
  public void setPurchaseUrl(String purchaseUrl) {
    this.purchaseUrl = purchaseUrl;
  }

  public String getPurchaseUrl() {
    return purchaseUrl;
  }

  /**
   * The setter name carries the unit, milliseconds, that the getter name leaves out; both use the
   * same field.
   */
  public void setCheckinFrequencyMilliseconds(long checkinFrequency) {
    this.checkinFrequency = checkinFrequency;
  }

  public long getCheckinFrequency() {
    return checkinFrequency;
  }

  public void setNotifyFrequency(long notifyFrequency) {
    this.notifyFrequency = notifyFrequency;
  }

  public long getNotifyFrequency() {
    return notifyFrequency;
  }

  /**
   * Both window setters take an hour of day as given, with no check that the minimum stays at or
   * below the maximum or within 0 to 23; with the defaults the window runs from 8 to 20.
   */
  public void setNotifyWindowMinHourInDay(int notifyWindowMinHourInDay) {
    this.notifyWindowMinHourInDay = notifyWindowMinHourInDay;
  }

  public int getNotifyWindowMinHourInDay() {
    return notifyWindowMinHourInDay;
  }

  public void setNotifyWindowMaxHourInDay(int notifyWindowMaxHourInDay) {
    this.notifyWindowMaxHourInDay = notifyWindowMaxHourInDay;
  }

  public int getNotifyWindowMaxHourInDay() {
    return notifyWindowMaxHourInDay;
  }
  
  public void setPerpetual(boolean perpetual) {
    this.perpetual = perpetual;
  }

  public boolean isPerpetual() {
    return perpetual;
  }

  public void setGracePeriodDays(int gracePeriodDays) {
    this.gracePeriodDays = gracePeriodDays;
  }

  public int getGracePeriodDays() {
    return gracePeriodDays;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
