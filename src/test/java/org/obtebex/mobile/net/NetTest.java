/*
 * Checks Net's resource lookup for class path paths and HTTP URLs. A found resource yields its
 * bytes. A missing class path resource yields null from the lenient calls and an
 * IllegalStateException from deriveURL, and an HTTP 404 raises an IOException. The HTTP test
 * serves one file from a JDK HttpServer on a free local port.
 */
package org.obtebex.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class NetTest {

  @Test
  public void resolvesClassPathResources() throws Exception {
    // robolectric.properties is on the test class path and contains sdk=, so finding that text
    // shows the resolver read the real file.
    assertTrue(new String(Net.getResourceResolver().resolveResourceAsBytes("/robolectric.properties", NetTest.class),
        StandardCharsets.UTF_8).contains("sdk="));
    assertNull(Net.resolveResourceAsBytes("/no/such/resource", NetTest.class));
    assertNull(Net.safeDeriveURL("/no/such/resource", false));
  }

  @Test(expected = IllegalStateException.class)
  public void missingRequiredResourceIsRefused() {
    Net.deriveURL("/no/such/resource");
  }

  @Test
  public void resolvesHttpResources() throws Exception {
    // Port 0 lets the system choose any free port, which is read back below to build base.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/logo.txt", exchange -> {
      byte[] body = "served".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    String base = "http://localhost:" + server.getAddress().getPort();
    try {
      assertEquals("served", new String(Net.resolveResourceAsBytes(base + "/logo.txt", null), StandardCharsets.UTF_8));
      try {
        Net.resolveResourceAsBytes(base + "/missing", null);
        throw new AssertionError("a 404 must fail");
      }
      catch (IOException expected) {
      }
    }
    finally {
      // Stopping with no delay inside finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}
