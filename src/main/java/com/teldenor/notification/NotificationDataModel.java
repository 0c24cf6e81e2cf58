package com.teldenor.notification;

/**
 * A picture Glide loads through NotificationImageLoader: its address for a given size.
 */
public interface NotificationDataModel {
    String buildUrl(int width, int height);
}
