/*
 * Keeps only ContentData that has an image named "wallpaper" among its images.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ImageHelper

internal object WallpaperImageFilter : Function1<ContentData, Boolean> {
    override fun invoke(cd: ContentData): Boolean {
        return ImageHelper.findImageByName("wallpaper", cd.images) != null
    }
}
