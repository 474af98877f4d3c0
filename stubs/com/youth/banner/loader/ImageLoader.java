/* Stand-in for the youth Banner library's image loader (com.youth.banner, not served by Maven Central). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Makes each banner page's ImageView and loads a page's image into it. */
public abstract class ImageLoader implements Serializable {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
