/*
 * Subscription modes passed with each metadata URL to the watcher's subscribeOne, subscribe and
 * watch calls.
 */
package com.elvoro.startrekplayer;

public enum StartrekMetadataSubscriptionType {
    CURRENT_SUBSCRIPTION,
    NEXT_SUBSCRIPTION,
    CURRENT_AND_NEXT_SUBSCRIPTION
}
