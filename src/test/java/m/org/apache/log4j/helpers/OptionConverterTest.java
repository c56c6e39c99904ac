/*
 * Checks the option helpers of the log4j port: boolean and system-property parsing, and building
 * an object from a class name or from a key in Properties, with the fallback returned whenever the
 * name is missing or cannot be loaded.
 */
package m.org.apache.log4j.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import m.java.util.Properties;
import m.org.apache.log4j.PatternLayout;

import org.junit.Test;
import org.obtebex.mobile.rt.logging.MobileEventLogAppender;
import org.obtebex.mobile.rt.logging.MobileMemoryLogAppender;

public class OptionConverterTest {

  @Test
  public void booleanAndSystemPropertyOptions() {
    // Case and surrounding spaces are ignored, while a value that is neither true nor false, such
    // as yes, and a null both give the default.
    assertTrue(OptionConverter.toBoolean(" TRUE ", false));
    assertFalse(OptionConverter.toBoolean("false", true));
    assertTrue(OptionConverter.toBoolean("yes", true));
    assertTrue(OptionConverter.toBoolean(null, true));
    System.setProperty("optionConverterTest", "on");
    assertEquals("on", OptionConverter.getSystemProperty("optionConverterTest", "off"));
    assertEquals("off", OptionConverter.getSystemProperty("optionConverterTest.missing", "off"));
  }

  @Test
  public void instantiatesByNameOrKey() {
    Object fallback = new Object();
    // For the event appender the shared instance() object is returned, while the memory appender
    // and an ordinary class get new instances of their type.
    assertSame(MobileEventLogAppender.instance(),
        OptionConverter.instantiateByClassName(MobileEventLogAppender.class.getName(), Object.class, fallback));
    assertTrue(OptionConverter.instantiateByClassName(MobileMemoryLogAppender.class.getName(), Object.class, fallback) instanceof MobileMemoryLogAppender);
    assertTrue(OptionConverter.instantiateByClassName("java.lang.StringBuilder", Object.class, fallback) instanceof StringBuilder);
    assertSame(fallback, OptionConverter.instantiateByClassName("no.such.Layout", Object.class, fallback));
    assertSame(fallback, OptionConverter.instantiateByClassName(null, Object.class, fallback));

    Properties properties = new Properties();
    // The value is padded with spaces, so instantiateByKey must trim it before loading the class,
    // and a key absent from the properties gives the fallback.
    properties.setProperty("layout", " " + PatternLayout.class.getName() + " ");
    assertTrue(OptionConverter.instantiateByKey(properties, "layout", Object.class, fallback) instanceof PatternLayout);
    assertSame(fallback, OptionConverter.instantiateByKey(properties, "appender", Object.class, fallback));
  }
}
