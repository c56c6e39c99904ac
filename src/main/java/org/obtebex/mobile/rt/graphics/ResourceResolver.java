/*
 * Loads the bytes of a resource from a location, relative to a given class.
 */
package org.obtebex.mobile.rt.graphics;

import java.io.IOException;

/**
 * Loads resources by location.
 */
public interface ResourceResolver {

  byte[] resolveResourceAsBytes(String location, Class resourceClass) throws IOException;
}
