// Stand-in phone for the device the library's SMS code runs on, which is not rebuilt. The
// microemu Connector loads this class by name as its default implementation: it opens "sms://"
// connections and keeps every message sent through them, with its recipient and text.
package org.microemu.microedition.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

public class ConnectorImpl extends ConnectorAdapter {

  /** A sent message: { recipient, text }. */
  private static final List<String[]> sent = new ArrayList<String[]>();

  public static synchronized List<String[]> getSentMessages() {
    return new ArrayList<String[]>(sent);
  }

  static synchronized void deliver(String recipient, String text) {
    sent.add(new String[] { recipient, text });
  }

  @Override
  public Connection open(String name, int mode, boolean timeouts) throws IOException {
    if (!name.startsWith("sms://")) {
      throw new ConnectionNotFoundException(name);
    }
    return new SmsConnection(name.substring("sms://".length()));
  }
}
