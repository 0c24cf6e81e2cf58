/*
 * Stand-in for the VK SDK's sign-in screen (see VKSdk.java): not the real library. It signs in the one
 * local account at once and answers RESULT_OK; no VK server is asked.
 */
package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class VKServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
