/*
 * Checks that LuhnAlgorithm.isValid accepts a card number written with spaces and a plain digit
 * string, and rejects the same string with its last digit changed.
 */
package org.obtebex.mobile.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LuhnAlgorithmTest {

  @Test
  public void checksCardNumbers() {
    assertTrue(LuhnAlgorithm.isValid("4111 1111 1111 1111"));
    assertTrue(LuhnAlgorithm.isValid("79927398713"));
    assertFalse(LuhnAlgorithm.isValid("79927398710"));
  }
}
