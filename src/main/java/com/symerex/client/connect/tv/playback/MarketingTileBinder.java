/*
 * Rotates one marketing tile through a list of ContentData. Each Long tick picks an item and loads
 * its image into the view at the config's tile width and height with wallpaper aspect. The load
 * events go to a MarketingTileListener, which runs the fade animations.
 */
package com.symerex.client.connect.tv.playback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import java.util.List;

import callbacks.ActionCallback;

public final class MarketingTileBinder implements ActionCallback {

    public final SplashTileLoader config;

    public final List contents;

    public final SimpleDraweeView tileView;

    public MarketingTileBinder(SimpleDraweeView tileView, SplashTileLoader config,
                               List contents) {
        this.config = config;
        this.contents = contents;
        this.tileView = tileView;
    }

    @Override
    public final void call(Object rtn) {
        int tick = ((Long) rtn).intValue();
        // The tick wraps around the list: tick 7 with 3 items shows index 1. An empty list makes
        // the modulo throw ArithmeticException.
        int index = tick % this.contents.size();

        ContentData marketingContentData = (ContentData) this.contents.get(index);

        FrescoImage.ImageRequestBuilder imageLoader =
                new FrescoImage.ImageRequestBuilder(this.tileView);
        imageLoader.setContentData(marketingContentData);

        SplashTileLoader tileHelper = this.config;
        imageLoader.width = tileHelper.tileWidth;
        imageLoader.height = tileHelper.tileHeight;
        imageLoader.aspect = FrescoImage.ImageAspect.WALLPAPER;
        imageLoader.listener = new MarketingTileListener(this);
        imageLoader.load();

        // With a single item there is nothing to rotate, so the config's tile subscription is
        // ended after the first load.
        if (this.contents.size() == 1) {
            tileHelper.tileSource.unsubscribe();
        }
    }
}
