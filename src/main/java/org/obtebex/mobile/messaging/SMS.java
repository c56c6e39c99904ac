package org.obtebex.mobile.messaging;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import m.org.apache.log4j.Logger;

import org.obtebex.mobile.rt.system.MobileNetwork;
import org.obtebex.mobile.util.io.IOUtility;

public class SMS {
    private static Logger log = Logger.getLogger(SMS.class);

    // -----------------------------------------------------
    // Static Public Methods
    // -----------------------------------------------------

    /**
     * Send an SMSEntry.
     * @param entry The SMSEntry to send.
     * @throws Throwable if the message cannot be sent.
     */
    public static void send(SMSEntry entry) throws Throwable {
        // CDMA networks send through a datagram connection
        if (MobileNetwork.instance().isCDMA()) {
            sendViaDatagramConnection(entry);
        }
        else {
            sendViaMessageConnection(entry);
        }

    }

    public static void sendViaMessageConnection(SMSEntry entry) throws Throwable {
        MessageConnection msgCon = null;
        try {
            // The recipient is appended to the URL as it stands.
            msgCon = (MessageConnection) Connector.open("sms://" + entry.getRecipient());
            log.info("Opened SMS MessageConnection");
            TextMessage smsMessage = (TextMessage) msgCon.newMessage(MessageConnection.TEXT_MESSAGE);
            smsMessage.setPayloadText(entry.getMessage());
            msgCon.send(smsMessage);
            log.info("SMS sent to" + entry.getRecipient());
        }
        catch (Throwable e) {
            log.error("Unable to send SMS to " + entry.getRecipient() + " with the url sms://.  Message: " + e.getMessage(), e);
            // Rethrown after logging so the caller still sees the failure; the finally block runs
            // first.
            throw e;
        }
        finally {
            // Runs on success and failure alike, including when Connector.open threw and msgCon is
            // still null.
            IOUtility.safeClose(msgCon);
        }
    }

    public static void sendViaDatagramConnection(SMSEntry entry) throws Throwable {
        DatagramConnection datagramConnection = null;
        try {
            // Encoded with the platform default charset before the connection opens, so the
            // datagram length is a byte count, which can differ from the character count.
            byte[] smsMessageBytes = entry.getMessage().getBytes();
           datagramConnection = (DatagramConnection)Connector.open("sms://" + entry.getRecipient());
           log.info("Opened SMS DatagramConnection");
           // The whole encoded message goes into a single datagram.
           Datagram datagram = datagramConnection.newDatagram(smsMessageBytes,smsMessageBytes.length);
           datagramConnection.send(datagram);
            log.info("SMS sent to" + entry.getRecipient());
        }
        catch (Throwable e) {
            log.error("Unable to send SMS to " + entry.getRecipient() + " with the url sms://.  Message: " + e.getMessage(), e);
            throw e;
        }
        finally {
            IOUtility.safeClose(datagramConnection);
        }
    }

}
