// Stand-in for the in-app messaging library's message types.
package com.google.firebase.inappmessaging.model;

public enum MessageType {
    MODAL, CARD
}
