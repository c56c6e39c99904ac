// Stand-in phone (see ConnectorImpl): a datagram over a byte array, as the SMS datagram path sends it.
package org.microemu.microedition.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Datagram;

class SmsDatagram extends DataOutputStream implements Datagram {

  private byte[] data;
  private int offset;
  private int length;
  private String address;
  private DataInputStream in;

  SmsDatagram(byte[] data, int length) {
    super(new ByteArrayOutputStream());
    setData(data, 0, length);
  }

  public String getAddress() {
    return address;
  }

  public byte[] getData() {
    return data;
  }

  public int getLength() {
    return length;
  }

  public int getOffset() {
    return offset;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAddress(Datagram datagram) {
    this.address = datagram.getAddress();
  }

  public void setLength(int length) {
    // No bounds check: MIDP throws IllegalArgumentException when offset plus length passes the
    // buffer's end.
    setData(data, offset, length);
  }

  public void setData(byte[] data, int offset, int length) {
    this.data = data;
    this.offset = offset;
    this.length = length;
    reset();
  }

  /**
   * Only rewinds reading; MIDP's reset also zeroes offset, length and the read/write pointer.
   */
  public void reset() {
    in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
  }

  public void readFully(byte[] b) throws IOException {
    in.readFully(b);
  }

  public void readFully(byte[] b, int off, int len) throws IOException {
    in.readFully(b, off, len);
  }

  public int skipBytes(int n) throws IOException {
    return in.skipBytes(n);
  }

  public boolean readBoolean() throws IOException {
    return in.readBoolean();
  }

  public byte readByte() throws IOException {
    return in.readByte();
  }

  public int readUnsignedByte() throws IOException {
    return in.readUnsignedByte();
  }

  public short readShort() throws IOException {
    return in.readShort();
  }

  public int readUnsignedShort() throws IOException {
    return in.readUnsignedShort();
  }

  public char readChar() throws IOException {
    return in.readChar();
  }

  public int readInt() throws IOException {
    return in.readInt();
  }

  public long readLong() throws IOException {
    return in.readLong();
  }

  public float readFloat() throws IOException {
    return in.readFloat();
  }

  public double readDouble() throws IOException {
    return in.readDouble();
  }

  @SuppressWarnings("deprecation")
  public String readLine() throws IOException {
    return in.readLine();
  }

  public String readUTF() throws IOException {
    return in.readUTF();
  }
}
