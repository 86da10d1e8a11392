package com.symerex.client.connect.core.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ImageData;

import java.util.List;

/**
 * Loads artwork into image views through Fresco. An image is reached by its own URL when it has
 * one, else through the client config's "image_url_template", where {id}, {name} and {format}
 * are filled from the image (the first of its formats).
 */
public final class FrescoImage {
    private FrescoImage() {
    }

    /** The shape an image is shown in, which decides the artwork picked for content. */
    public enum ImageAspect {
        POSTER("poster"),
        LANDSCAPE("landscape"),
        THUMBNAIL("thumbnail"),
        WALLPAPER("wallpaper"),
        LOGO("logo");

        public final String imageName;

        ImageAspect(String imageName) {
            this.imageName = imageName;
        }
    }

    /** The address of image, or null when it has none and no template is configured. */
    public static String urlOf(ImageData image) {
        if (image == null) {
            return null;
        }
        if (image.url != null && !image.url.isEmpty()) {
            return image.url;
        }
        if (image.id == null) {
            return null;
        }
        String template;
        try {
            template = AppServices.getClientConfig().getString("image_url_template");
        } catch (RuntimeException e) {
            template = null;
        }
        if (template == null || template.isEmpty()) {
            return null;
        }
        List<String> formats = image.formats;
        String format = formats != null && !formats.isEmpty() ? formats.get(0) : "jpg";
        return template.replace("{id}", image.id)
                .replace("{name}", image.name == null ? "" : image.name)
                .replace("{format}", format);
    }

    /** One image request for a view: what to load, at which size, and how to show it. */
    public static class ImageRequestBuilder {
        public final ImageView view;
        public ImageData image;
        public ContentData content;
        public int width;
        public int height;
        public int mode;
        public boolean centerCrop;
        public ImageAspect aspect = ImageAspect.POSTER;
        public Postprocessor postprocessor;
        public ImageHelper.ImageLoadCallback callback;
        public ImageHelper.ImageLoadCallback placeholderCallback;
        /**
         * An image kept in the avatar store (the items of the "avatar-images" tile), named by the
         * type and id of its item.
         */
        public String storeType;
        public String storeId;
        /** An address loaded as it is (such as a res: URI); it wins over the other sources. */
        public String localUrl;
        /** The aspect the image is picked for; replaces {@link #aspect} when set. */
        public ImageAspect imageType;
        /** Told when the image is loaded or fails; wins over the callbacks when set. */
        public ControllerListener listener;

        public ImageRequestBuilder(ImageView view) {
            this.view = view;
        }

        public ImageRequestBuilder setImage(ImageData image) {
            this.image = image;
            return this;
        }

        public ImageRequestBuilder setImageData(ImageData image) {
            return setImage(image);
        }

        /** The content's artwork for the aspect set when loading. */
        public ImageRequestBuilder setContentData(ContentData content) {
            this.content = content;
            return this;
        }

        /** The content's artwork (as {@link #setContentData}). */
        public ImageRequestBuilder setContent(ContentData content) {
            return setContentData(content);
        }

        /**
         * The kind of artwork by its place in {@link ImageAspect} (0 poster, 1 landscape,
         * 2 thumbnail, 3 wallpaper, 4 logo), as the lists of small images pick it.
         */
        public ImageRequestBuilder setSize(int aspectIndex) {
            this.aspect = ImageAspect.values()[aspectIndex];
            return this;
        }

        public ImageRequestBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The image to load (as {@link #setImage}). */
        public ImageRequestBuilder source(ImageData image) {
            return setImage(image);
        }

        /** The size from integer resources (in pixels), as {@link #setSizeResources}. */
        public ImageRequestBuilder resize(int widthRes, int heightRes) {
            return setSizeResources(widthRes, heightRes);
        }

        /** The size from integer resources (in pixels). */
        public ImageRequestBuilder setSizeResources(int widthRes, int heightRes) {
            Context context = view.getContext();
            return setSize(context.getResources().getInteger(widthRes), context.getResources().getInteger(heightRes));
        }

        /** 1 fills the view (center crop); 0 fits the image inside it. */
        public ImageRequestBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Starts loading, from {@link #localUrl} when set, else from the avatar store item named by
         * {@link #storeType} and {@link #storeId}, else as {@link #load()}.
         */
        public void request() {
            if (imageType != null) {
                aspect = imageType;
            }
            if (localUrl == null && image == null && content == null && storeType != null && storeId != null) {
                content = com.symerex.client.connect.core.profile.ProfileManager2.findAvatar(storeType + "." + storeId);
            }
            load();
        }

        /** Starts loading; with nothing to load the view is cleared. */
        public void load() {
            ImageData source = image;
            if (source == null && content != null) {
                source = ImageHelper.getContentImage(content, aspect.imageName);
            }
            String url = localUrl != null ? localUrl : urlOf(source);
            if (!(view instanceof SimpleDraweeView)) {
                if (url == null) {
                    view.setImageDrawable(null);
                } else {
                    view.setImageURI(Uri.parse(url));
                }
                return;
            }
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            if (centerCrop || mode == 1) {
                drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            if (url == null) {
                drawee.setController(null);
                return;
            }
            com.facebook.imagepipeline.request.ImageRequestBuilder request =
                    com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            if (width > 0 && height > 0) {
                request.setResizeOptions(new ResizeOptions(width, height));
            }
            if (postprocessor != null) {
                request.setPostprocessor(postprocessor);
            }
            ImageRequest imageRequest = request.build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(drawee.getController());
            Object listener = this.listener != null ? this.listener : callback != null ? callback : placeholderCallback;
            if (listener instanceof ControllerListener) {
                controller.setControllerListener((ControllerListener) listener);
            }
            DraweeController built = controller.build();
            drawee.setController(built);
        }
    }

    /** A request that fills the view by default, for backgrounds. */
    public static final class Builder extends ImageRequestBuilder {
        public Builder(ImageView view) {
            super(view);
            mode = 1;
        }

        /** 1 fills the view (center crop); 0 fits the image inside it. */
        public Builder setScaleType(int scaleType) {
            setMode(scaleType);
            return this;
        }
    }
}
