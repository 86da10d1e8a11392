package com.symerex.client.connect.core.datasources;

import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.log.Logger2;

import rx.internal.operators.EmptyObservableHolder;

/**
 * Marketing fallback when tile details are not received from repository.
 * If call to load tile details api fails, this fallback is invoked and marketing tile is displayed on given imageView.
 */
public final class MarketingTileFallback implements rx.functions.Func1 {
    /**
     * Both fields are held as Object and cast in call. tileName must be a String and imageView a
     * SimpleDraweeView, or call throws ClassCastException.
     */
    public final Object tileName, imageView;

    public MarketingTileFallback(String tileName, Object imageView) {
        this.tileName = tileName;
        this.imageView = imageView;
    }

    @Override
    public Object call(Object o) {
        String _tileName = (String)tileName;
        SimpleDraweeView _imageView = (SimpleDraweeView)imageView;

        Logger2 logger = Logger2.getInstance();
        logger.error("l", "Fail to load Marketing tile details for " + _tileName + " Fallback to default marketing image.");

        /* Fall back to the default marketing image on the main thread */
        new Handler(Looper.getMainLooper()).post(() -> _imageView.setImageResource(AppImageLoader.getImageResourceId("marketing_splash")));
        // An empty observable is returned, so the failure yields no items.
        return EmptyObservableHolder.instance();
    }
}
