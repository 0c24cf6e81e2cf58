/*
 * Opens an image stream through Loader and decodes it with BitmapFactory, closing the stream only
 * when one was obtained; a close failure is printed and the bitmap is still returned.
 */
package com.teldenor.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldenor.networkhelpers.Loader;

import java.io.IOException;
import java.io.InputStream;

class ImageLoader {
    static Bitmap loadImage(String imageURL) {
        Bitmap image = null;
        InputStream in = null;

        in = Loader.getInputStream(imageURL);
        image = BitmapFactory.decodeStream(in);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }
}
