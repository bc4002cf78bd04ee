// Stand-in for the in-app messaging library's display callbacks interface.
package com.google.firebase.inappmessaging;

import com.google.android.gms.tasks.Task;

public interface FirebaseInAppMessagingDisplayCallbacks {
    Task<Void> impressionDetected();
}
