/* Stand-in for Firebase's InstanceIdResult (see FirebaseInstanceId.java): an install's push token. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
