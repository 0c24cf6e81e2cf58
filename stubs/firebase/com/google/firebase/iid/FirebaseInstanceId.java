/*
 * Stand-in for Firebase's FirebaseInstanceId (push token; the SDK is not served here): not the real SDK.
 * The instance id's token is the FirebaseMessaging stand-in's token of this install.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // The returned task is already complete here, unlike the real one.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        if (!token.isSuccessful()) return Tasks.forException(token.getException());
        String value = token.getResult();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return value;
            }
        });
    }
}
