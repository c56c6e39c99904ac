// Stand-in phone (see ConnectorImpl): an "sms://" connection that hands each message it sends,
// as a text message or as a datagram, to the phone.
package org.microemu.microedition.io;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class SmsConnection implements MessageConnection, DatagramConnection {

  private final String recipient;

  SmsConnection(String recipient) {
    this.recipient = recipient;
  }

  public Message newMessage(String type) {
    // Only "text" is accepted; WMA also defines "binary" messages, which this stub refuses with
    // IllegalArgumentException.
    if (!TEXT_MESSAGE.equals(type)) {
      throw new IllegalArgumentException(type);
    }
    return new TextMessage() {
      private String text;

      public void setPayloadText(String text) {
        this.text = text;
      }

      public String getPayloadText() {
        return text;
      }
    };
  }

  public void send(Message message) throws IOException {
    ConnectorImpl.deliver(recipient, ((TextMessage) message).getPayloadText());
  }

  public void send(Datagram datagram) throws IOException {
    ConnectorImpl.deliver(recipient, new String(datagram.getData(), datagram.getOffset(), datagram.getLength()));
  }

  public Datagram newDatagram(byte[] data, int length) {
    return new SmsDatagram(data, length);
  }

  /**
   * The address is ignored; in MIDP this overload sets it as the datagram's destination.
   */
  public Datagram newDatagram(byte[] data, int length, String address) {
    return new SmsDatagram(data, length);
  }

  public Datagram newDatagram(int length) {
    return new SmsDatagram(new byte[length], length);
  }

  public Datagram newDatagram(int length, String address) {
    return newDatagram(length);
  }

  public int getMaximumLength() {
    return 160;
  }

  public int getNominalLength() {
    return 160;
  }

  public void receive(Datagram datagram) throws IOException {
    throw new IOException("The stand-in phone receives no messages.");
  }

  public void close() {
  }
}
