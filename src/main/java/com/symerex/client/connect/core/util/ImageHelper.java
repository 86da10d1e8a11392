package com.symerex.client.connect.core.util;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.util.Checks;

import java.util.List;

import handlers.IndexedHandler;
import httpclient.ClientPlugin;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ImageHelper
{
    /**
     * Returns null for null content. The name "thumbnail" never reads the image list: it builds a
     * new ImageData from the service and asset ids, so it is returned even when the content lists
     * no images.
     */
    public static ImageData getContentImage(ContentData contentData, String imageName)
    {
        if (contentData == null)
            return null;

        ImageData image;
        // This match is case-sensitive, unlike findImageByName, so "Thumbnail" goes through the
        // list search.
        if ("thumbnail".equals(imageName))
            image = new ImageData(contentData.serviceId, contentData.assetId, "thumbnail");
        else
            image = findImageByName(imageName, contentData.getImages());
        return image;
    }

    /** The image of the given type (name) of the content, as {@link #getContentImage} finds it. */
    public static ImageData findImage(ContentData contentData, String imageType)
    {
        return getContentImage(contentData, imageType);
    }

    /**
     * Iterates through a list of ImageData, returning the first element
     * whose name matches the given string (ignoring case) and whose id is
     * not null and formats are not empty.
     *
     * @param imageName String The name (type) of the image
     *                       required.
     * @param sourceImages list to loop through
     * @return ImageData Image Data with non null id and non empty formats
     *          that matches the name requested, or null.
     */
    public static ImageData findImageByName(String imageName, List<ImageData> sourceImages)
    {
        if (Checks.isNotEmpty(sourceImages) && Checks.isNotEmptyString(imageName))
        {
            for (ImageData imageData : sourceImages)
            {
                if (imageName.equalsIgnoreCase(imageData.name))
                {
                    // A matching entry without an id or formats is skipped, not returned, so a
                    // later entry with the same name can still match.
                    if (imageData.id != null && Checks.isNotEmpty(imageData.formats))
                        return imageData;
                }
            }
        }

        return null;
    }

    public static void initImagePipeline(AppManager appManager)
    {
        // ByteConstants.MB is 1024 * 1024 bytes, so the normal limit is 10,485,760 bytes. The
        // limit falls to 2 MB and then to 1 MB as free disk space runs low.
        DiskCacheConfig smallIconCacheConfig = DiskCacheConfig.newBuilder(appManager)
                .setMaxCacheSize(10 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(2 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(1 * ByteConstants.MB)
                .setBaseDirectoryName("small_icon_cache")
                .build();

        OkHttpClient.Builder httpClientBuilder = AppManager.bootstrap.getHttpClientFactory().createHttpClientBuilder();
        httpClientBuilder.cache(null);
        httpClientBuilder.addInterceptor(new ClientPlugin(new IndexedHandler(5)));

        OkHttpClient okHttpClient = new OkHttpClient(httpClientBuilder);

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appManager)
                .setNetworkFetcher(new CachingNetworkFetcher(okHttpClient))
                .setSmallImageDiskCacheConfig(smallIconCacheConfig)
                .build();

        DraweeConfig draweeConfig = DraweeConfig
                .newBuilder()
                .setDrawDebugOverlay(false).build();

        Fresco.initialize(appManager, config, draweeConfig);
    }


    /**
     * Applies one cache setting, built once per fetcher, to every image request it sends.
     */
    public static final class CachingNetworkFetcher extends OkHttpNetworkFetcher
    {
        public final okhttp3.CacheControl cacheControl;

        public CachingNetworkFetcher(OkHttpClient okHttpClient)
        {
            super(okHttpClient);
            cacheControl = new okhttp3.CacheControl.Builder().build();
        }

        // Every image request is rebuilt with the shared setting applied.
        @Override
        public final void fetchWithRequest(OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback callback, Request request)
        {
            request = new Request.Builder(request)
                    .cacheControl(cacheControl)
                    .build();

            // The rebuilt request, not the one passed in, is handed to the base fetcher.
            super.fetchWithRequest(fetchState, callback, request);
        }
    }

    public interface ImageLoadCallback
    {
    }
}
