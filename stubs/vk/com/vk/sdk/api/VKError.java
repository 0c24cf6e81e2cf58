/* Stand-in for the VK SDK's VKError (see com.vk.sdk.VKSdk). */
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
