package org.obtebex.mobile.net;

import java.io.IOException;
import java.io.InputStream;

import org.obtebex.mobile.rt.graphics.ResourceResolver;
import org.obtebex.mobile.rt.system.MobileResources;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;

/**
 * Static helpers that load resources either through the platform's resource lookup or, for http
 * and https locations, over the network.
 */
public class Net {

  /** The {@link ResourceResolver} to use for retrieving resources from this library. */
  private static final ResourceResolver resolver;

  // Singleton instance of resolver
  static {
    // Created once when the class loads, so getResourceResolver always returns this same instance.
    resolver = new NetResourceResolver();
  }

  private Net () {
    // Prevent instantiation
  }

  /**
   * Returns the InputStream from the resource specified by <code>url</code>.
   * 
   * @param url The <code>String</code> URL of the resource to resolve.
   * @param required If <code>true</code> then an <code>IllegalStateException</code> is thrown when the
   *        resource does not exist. If <code>false</code> then <code>null</code> is returned instead.
   * @return The <code>InputStream</code> for the resource specified by <code>url</code>, or 
   *         <code>null</code> if the resource does not exist and is not required.
   */
  public static InputStream safeDeriveURL (String url, boolean required) {
    // With no owner, the lookup is relative to Net.
    return deriveURL(null, url, required);
  }
  
  /**
   * Returns the InputStream from the resource specified by <code>url</code>.
   * 
   * @param url The <code>String</code> URL of the resource to resolve.
   * @return The <code>InputStream</code> for the resource specified by <code>url</code>.
   * @throws IllegalStateException if the resource cannot be loaded.
   */
  public static InputStream deriveURL (String url) {
    return deriveURL(null, url, true);
  }

  /**
   * Returns the InputStream from the resource specified by <code>url</code>.  Note that this
   * is resolved based on the owner's <code>Class</code>.
   * 
   * @param owner The <code>Object</code> to base resource retrieval upon.
   * @param url The <code>String</code> URL of the resource to resolve.
   * @param required If <code>true</code> then an <code>IllegalStateException</code> is thrown when the
   *        resource does not exist. If <code>false</code> then <code>null</code> is returned instead.
   * @return The <code>InputStream</code> for the resource specified by <code>url</code>.
   * @throws IllegalArgumentException if the <code>URL</code> String is <code>null</code>.
   */
  public static InputStream deriveURL (Object owner, String url, boolean required) {
    if (Text.isNull(url)) {
      throw new IllegalArgumentException("URL string cannot be null.");
    }

    // Without an owner, resolve relative to this class
    Class ownerClass = owner != null ? owner.getClass() : Net.class;
    // A null stream means the resource was not found. It is returned as is when the resource is
    // not required.
    InputStream in = MobileResources.instance().getResourceAsStream(url, ownerClass);

    // A miss on an optional resource returns null. Only a miss on a required resource throws.
    if (in == null && required) {
      throw new IllegalStateException("URL is null.  Failed to load resource: " + url);
    }

    return in;
  }

  /**
   * <code>true</code> if the resource is LOCAL (via RIM resource, file, etc.)
   * or <code>false</code> if the resource is REMOTE (web-based URL).
   * 
   * @param location The location of the resource.
   * @return True if the resource looks like a local resource. False if the resource 
   *         looks like a remote resource.
   */
  public static boolean isLocalResource (String location) throws IOException {
    return !location.toLowerCase().startsWith("http://") && !location.toLowerCase().startsWith("https://");
  }
  
  public static ResourceResolver getResourceResolver () {
    return resolver;
  }

  /**
   * Returns the bytes represented by the resource specified by the location.  Remote
   * resources are fetched over HTTP(S), local ones are loaded relative to the given class.
   * 
   * @param location The location of the resource.
   * @param resourceClass The class used to load local resources.
   * @return The bytes of the resource, or <code>null</code> if a local resource was not found.
   * @throws IOException
   */
  public static byte[] resolveResourceAsBytes (String location, Class resourceClass) throws IOException {
    byte[] data = null;

    if (!isLocalResource(location)) {
      // A Web-based URL (HTTP)
      data = HttpClient.send(new HttpGetRequest(location)).getData();
    }
    else {
      // This should be a local resource (files) or a JAR resource
      InputStream stream = MobileResources.instance().getResourceAsStream(location, resourceClass);

      // A missing local resource leaves data null instead of throwing.
      if (stream != null) {
        try {
          data = IOUtility.getInputStreamAsByteArray(stream);
        }
        finally {
          // The stream is closed even when reading it throws.
          IOUtility.safeClose(stream);
        }
      }
    }

    return data;
  }
}
