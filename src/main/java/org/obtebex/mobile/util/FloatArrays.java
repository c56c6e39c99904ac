/*
 * Adds up a float array in order; an empty array sums to 0.
 */
package org.obtebex.mobile.util;

/**
 * Float array helpers.
 */
public class FloatArrays {

  private FloatArrays() {
  }

  public static float sum(float[] values) {
    float sum = 0;
    for (int i = 0; i < values.length; i++) {
      sum += values[i];
    }
    return sum;
  }
}
