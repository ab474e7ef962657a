/*
 * Stand-in for the carrier's SMS centre (with Connection): a text message, its address and its text.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class SmsTextMessage implements TextMessage {

    private String address;
    private String text;

    SmsTextMessage(String address) {
        this.address = address;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Always null in this stub, even for received messages, unlike the Wireless Messaging API.
     */
    public Date getTimestamp() {
        return null;
    }
}
