/*
 * Drives the visible side of one marketing tile load, using the animations held by the binder's
 * SplashTileLoader. Submitting the request fades the tile out, and setting the final image fades
 * it back in.
 */
package com.symerex.client.connect.tv.playback;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.symerex.client.connect.core.log.Logger2;
import com.summitbroadband.tv.platform.R;

public final class MarketingTileListener extends BaseControllerListener {

    public final MarketingTileBinder tileHolder;

    public MarketingTileListener(MarketingTileBinder tileHolder) {
        this.tileHolder = tileHolder;
    }

    @Override
    public final void onSubmit(String id, Object callerContext) {
        this.tileHolder.tileView
                .startAnimation(this.tileHolder.config.fadeOutAnimation);
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        // On failure the image id and exception message are logged and the bundled default
        // marketing image is shown instead. The fade-in still runs, so the tile does not stay
        // faded out after a failed load.
        StringBuilder builder = new StringBuilder();
        builder.append("Failed to load marketing tile image id:");
        builder.append(id);
        builder.append(" with exception : ");
        builder.append(throwable.getMessage());
        builder.append(" Fallback to default marketing image.");
        Logger2.getInstance().error("l", builder.toString());
        tileHolder.tileView.setImageResource(R.drawable.default_marketing_image);
        this.tileHolder.tileView
                .startAnimation(this.tileHolder.config.fadeInAnimation);
    }

    @Override
    public final void onFinalImageSet(String id, Object callerContext, Animatable anim) {
        Logger2.getInstance().info("l", "Marketing tile is loaded successfully");

        this.tileHolder.tileView
                .startAnimation(this.tileHolder.config.fadeInAnimation);
    }
}
