/* Stand-in for the VK SDK's VKAccessToken (see VKSdk.java). */
package com.vk.sdk;

public class VKAccessToken {
}
