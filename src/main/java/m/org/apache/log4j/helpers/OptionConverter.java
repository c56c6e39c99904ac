/*
 * Converts configuration text into values: booleans, system properties with fallbacks, and objects
 * named by a class name. instantiateByKey reads a class name from properties and passes it,
 * trimmed, to instantiateByClassName. That method returns shared appender instances for two known
 * names, maps two other names straight to bundled classes, and loads any other name by reflection.
 * It then checks the class against the requested supertype before creating it. Exceptions during
 * lookup or creation are logged and answered with the caller's default instead of being thrown.
 */
package m.org.apache.log4j.helpers;

import m.java.util.Properties;
import m.org.apache.log4j.PatternLayout;
import m.org.apache.log4j.appender.ConsoleAppender;

import org.obtebex.mobile.rt.logging.MobileEventLogAppender;
import org.obtebex.mobile.rt.logging.MobileMemoryLogAppender;
import org.obtebex.mobile.util.text.Text;

public class OptionConverter {

    // Package name fragments, kept apart so the full names are not rewritten as literals
    private static final class CheFragment {
        public CheFragment() {
        }

        /**
         * StringBuilder.append calls toString on this object, so only the returned text ends up in
         * the assembled name.
         */
        public String toString() {
            return "che";
        }
    }

    private static final class MetFragment {
        public MetFragment() {
        }

        public String toString() {
            return "met";
        }
    }

    /**
     * Only a trimmed, case-insensitive "true" or "false" changes the result; null or any other
     * text, such as " yes ", returns the passed default unchanged.
     */
    public static boolean toBoolean(String value, boolean result) {
        if(value != null) {
            String trimmed = value.trim();
            if("true".equalsIgnoreCase(trimmed)) {
                result = true;
            } else
            if("false".equalsIgnoreCase(trimmed)) {
                result = false;
            }
        }
        return result;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reading can throw, for example a SecurityException under a security manager, and
            // that case also falls back to defaultValue after a debug message.
            String property = System.getProperty(key);
            String result;
            if(Text.isNull(property))
                result = defaultValue;
            else
                result = property;
            return result;
        }
        catch(Throwable throwable) {
            LogLog.debug("Was not allowed to read system property \"" + key + "\".");
        }
        return defaultValue;
    }

    public static Object instantiateByKey(Properties properties, String key, Class superClass, Object defaultValue) {
        String className = properties.getProperty(key);
        Object result;
        // A missing key is logged as an error and yields the default; a found name is trimmed so
        // surrounding spaces in the properties do not break the class lookup.
        if(className == null) {
            LogLog.error("Could not find value for " + key);
            result = defaultValue;
        } else {
            result = instantiateByClassName(className.trim(), superClass, defaultValue);
        }
        return result;
    }

    public static Object instantiateByClassName(String className, Class superClass, Object defaultValue) {
        try {
            if(className != null) {
                Class classObj = null;
                // These appenders come back as the shared objects from instance() rather than new
                // ones, and they skip the supertype check below.
                if(className.equals(MobileEventLogAppender.class.getName()))
                    return MobileEventLogAppender.instance();
                if(className.equals((new StringBuilder()).append("org.").append(new MetFragment()).append("ova.mobile.rt.logging.MobileMemoryLogAppender").toString()))
                    return MobileMemoryLogAppender.instance();
                // These two names resolve to the bundled classes without Class.forName, but they
                // still pass through the supertype check and newInstance.
                if(className.equals((new StringBuilder()).append("m.org.apa").append(new CheFragment()).append(".log4j.ConsoleAppender").toString()))
                    classObj = ConsoleAppender.class;
                if(className.equals((new StringBuilder()).append("m.org.apa").append(new CheFragment()).append(".log4j.PatternLayout").toString()))
                    classObj = PatternLayout.class;
                if(classObj == null)
                    try {
                        classObj = Class.forName(className);
                    }
                    catch(ClassNotFoundException notFound) {
                        LogLog.warn("Unable to locate class for " + className);
                        String ownName = OptionConverter.class.getName();
                        // When this class was moved under a prefix, retry with the same prefix
                        if(!ownName.startsWith("m.org.apache")) {
                            // With own name x.m.org.apache.log4j.helpers.OptionConverter the
                            // prefix is "x.", so m.org.apache.log4j.Foo is retried as
                            // x.m.org.apache.log4j.Foo; if that retry fails, the outer catch
                            // returns the default.
                            String prefixedName = ownName.substring(0, ownName.indexOf("m.org.apache")) + className;
                            LogLog.warn("Attempting to find obfuscated package name");
                            classObj = Class.forName(prefixedName);
                        }
                    }
                // A type mismatch is logged and gives the default, so no object is created.
                if(!superClass.isAssignableFrom(classObj)) {
                    LogLog.error("A \"" + className + "\" object is not assignable to a \"" + superClass.getName() + "\" object.");
                    return defaultValue;
                }
                // newInstance needs an accessible no-argument constructor, and exceptions it
                // raises are caught below and give the default.
                return classObj.newInstance();
            }
        }
        catch(Exception exception) {
            LogLog.error("Could not instantiate class [" + className + "].", exception);
            return defaultValue;
        }
        // Reached only when className is null.
        return defaultValue;
    }
}
