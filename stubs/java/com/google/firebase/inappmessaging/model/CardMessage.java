// Stand-in for the in-app messaging library's CardMessage: an InAppMessage of type CARD.
package com.google.firebase.inappmessaging.model;

public class CardMessage extends InAppMessage {

    public CardMessage() {
        super(MessageType.CARD);
    }
}
