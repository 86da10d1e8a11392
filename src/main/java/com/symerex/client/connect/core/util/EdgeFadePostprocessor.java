/*
 * Image-pipeline postprocessor that fades one edge of a decoded bitmap to transparent, in place.
 * It builds a linear alpha gradient across a band fadeSize pixels wide at the chosen edge. It
 * draws that gradient over the band with DST_IN, so the existing pixels keep their colour but take
 * on the gradient's alpha.
 */
package com.symerex.client.connect.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Postprocessor that fades one edge of an image to transparent.
 */
public final class EdgeFadePostprocessor extends BasePostprocessor {

    /**
     * Chooses the edge in both switches: 0 left, 1 top, 2 right, any other value bottom; the
     * constructor sets 0.
     */
    public final int edge;
    /**
     * Width of the faded band in pixels, measured inward from the edge.
     */
    public final int fadeSize;

    public EdgeFadePostprocessor(int fadeSize) {
        this.edge = 0;
        this.fadeSize = fadeSize;
    }

    @Override
    public final String getName() {
        return EdgeFadePostprocessor.class.getSimpleName();
    }

    /**
     * Fades the selected edge of the bitmap over fadeSize pixels.
     *
     * @param bitmap The Bitmap to modify
     */
    @Override
    public final void process(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Paint paint = new Paint();
        LinearGradient shader;
        switch(edge) {
            case 0: // left edge
                shader = new LinearGradient(15, 0, fadeSize, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
                break;
            case 1: // top edge
                shader = new LinearGradient(0, 0, 0, fadeSize, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
                break;
            case 2: // right edge
                // For width 200 and fadeSize 40 the gradient runs from opaque at x=160 to
                // transparent at x=200; CLAMP holds the end colours outside that span.
                shader = new LinearGradient(width-fadeSize, 0, width, 0, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
                break;
            default: // bottom edge
                shader = new LinearGradient(0, height-fadeSize, 0, height, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(shader);
        // DST_IN multiplies each bitmap pixel by the paint's alpha, so the gradient's colour
        // channels have no effect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        switch(edge){
            case 0:
                // The rectangle limits the change to the band, and pixels outside it stay
                // untouched.
                canvas.drawRect(0, 0, fadeSize, height, paint);
                break;
            case 1:
                canvas.drawRect(0, 0, width, fadeSize, paint);
                break;
            case 2:
                canvas.drawRect(width-fadeSize, 0, width, height, paint);
                break;
            default:
                canvas.drawRect(0, height-fadeSize, width, height, paint);
                break;
        }
    }
}
