package com.teldenor.notification;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * Glide model loader for NotificationDataModel: fetches the address the model builds for the
 * requested size.
 */
public class NotificationImageLoader extends BaseGlideUrlLoader<NotificationDataModel> {

    public NotificationImageLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(NotificationDataModel model, int width, int height) {
        return model.buildUrl(width, height);
    }
}
