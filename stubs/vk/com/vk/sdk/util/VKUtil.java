/* Stand-in for the VK SDK's VKUtil (see com.vk.sdk.VKSdk): asks the package manager. */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VKUtil {

    private VKUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
