// Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members the
// library calls.
package javax.wireless.messaging;

public interface Message {
}
