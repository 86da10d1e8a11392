package com.symerex.client.connect.core.util;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.symerex.client.connect.core.log.Logger2;

/**
 * Follows the image load of a card that shows a placeholder text (its content's title) until its
 * image arrives: {@link #loaded} tells whether the image replaced the placeholder, and a failed
 * load is logged with the placeholder text.
 */
public class ImagePlaceholderCallback extends BaseControllerListener<ImageInfo>
        implements ImageHelper.ImageLoadCallback {

    /** The text shown in place of the image (the content's title). */
    public final String placeholderInfo;
    /** Whether the image is shown; false while the placeholder shows. */
    public boolean loaded;

    public ImagePlaceholderCallback(String placeholderInfo, boolean loaded) {
        this.placeholderInfo = placeholderInfo;
        this.loaded = loaded;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        loaded = true;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        loaded = false;
        Logger2.getInstance().debug("ImagePlaceholder", "Image of \"" + placeholderInfo + "\" failed, placeholder kept: " + throwable);
    }
}
