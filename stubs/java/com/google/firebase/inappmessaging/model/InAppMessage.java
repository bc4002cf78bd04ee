// Stand-in for the in-app messaging library's InAppMessage: a message of one type.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {

    private final MessageType messageType;

    public InAppMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
