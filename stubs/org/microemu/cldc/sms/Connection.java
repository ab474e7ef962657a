/*
 * Stand-in for the carrier's SMS centre. MicroEmulator opens org.microemu.cldc.<protocol>.Connection for sms://,
 * and its own one (microemu-jsr-120) returns null. Sending appends one line "number TAB text" to the outbox file
 * (system property sms.outbox, default target/sms-outbox.txt); an address with no number is refused.
 * The members the program does not call are there only because the interfaces ask for them.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        return new SmsTextMessage(address);
    }

    public void send(Message message) throws IOException {
        String number = message.getAddress().substring("sms://".length());
        if (number.length() == 0) {
            throw new IOException("no destination number");
        }
        File outbox = new File(System.getProperty("sms.outbox", "target/sms-outbox.txt"));
        outbox.getAbsoluteFile().getParentFile().mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
        out.write(number + "\t" + ((TextMessage) message).getPayloadText() + "\n");
        out.close();
    }

    /**
     * Always 1 here; JSR-120 returns how many segments the message needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    /**
     * The listener is never stored or called.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
