package org.obtebex.mobile.net;

import java.io.IOException;

import org.obtebex.mobile.rt.graphics.ResourceResolver;

/**
 * Default resolver for this library, delegating to
 * <code>Net.resolveResourceAsBytes(String, Class)</code>.
 */
final class NetResourceResolver implements ResourceResolver {
  
  @Override
  public byte[] resolveResourceAsBytes (String url, Class resourceClass) throws IOException {
    // Delegating keeps this resolver and Net.resolveResourceAsBytes in step, so the
    // local-versus-remote decision is made in one place.
    return Net.resolveResourceAsBytes(url, resourceClass);
  }
}
