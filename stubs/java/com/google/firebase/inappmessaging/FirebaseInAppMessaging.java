// Stand-in for the in-app messaging library's FirebaseInAppMessaging: keeps the registered click listeners and delivers nothing by itself.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new ArrayList<>();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public synchronized void removeAllListeners() {
        clickListeners.clear();
    }

    /** Not in the real library: the one way for a test to hand a click to the registered listeners. */
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        List<FirebaseInAppMessagingClickListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(clickListeners);
        }
        for (FirebaseInAppMessagingClickListener listener : listeners) {
            listener.messageClicked(inAppMessage, action);
        }
    }
}
