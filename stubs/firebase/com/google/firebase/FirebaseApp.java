/*
 * Stand-in for Firebase's FirebaseApp (the Firebase SDK is not served here): not the real SDK.
 * It only remembers the application context that the other Firebase stand-ins work with.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp is not initialized: call initializeApp(Context) first");
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
