package elevation;

import a6.b_2;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.k_2;

import com.summitbroadband.tv.platform.R;

import f0.a_2;

public final class ElevationOverlay {
    public final int accentOverlayColor;
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final float density;
    public final int surfaceColor;
    /**
     * Math.round of this literal is 5; it is passed with the accent color to a_2.e before
     * compositing.
     */
    public static final int DEFAULT_ALPHA_INDEX = (int) Math.round(5.1000000000000005);

    /**
     * Theme attributes are resolved once; if an attribute is missing, it reads as false or 0.
     */
    public ElevationOverlay(Context context) {
        boolean enabled = b_2.b(context, R.attr.elevationOverlayEnabled, false);
        int overlay = k_2.a0(context, R.attr.elevationOverlayColor, 0);
        int accent = k_2.a0(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = k_2.a0(context, R.attr.colorSurface, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.elevationOverlayEnabled = enabled;
        this.overlayColor = overlay;
        this.accentOverlayColor = accent;
        this.surfaceColor = surface;
        this.density = displayDensity;
    }

    public final int compositeOverlay(float elevation, int backgroundColor) {
        // Only a background equal to the surface color after a_2.e with 255 is composited; any
        // other color is returned unchanged.
        if (this.elevationOverlayEnabled && a_2.e(backgroundColor, 255) == this.surfaceColor) {
            float displayDensity = this.density;
            // No overlay unless both the density and the elevation are positive
            float min = (displayDensity <= 0.0f || elevation <= 0.0f) ? 0.0f
                    : Math.min((((float) Math.log1p(elevation / displayDensity)) * 4.5f + 2.0f) / 100.0f, 1.0f);
            // The input's alpha is read here and passed to a_2.e at the end, so it carries through
            // the blend.
            int alpha = Color.alpha(backgroundColor);
            // Example: density 2 and elevation 8 give log1p(4) ≈ 1.609, so the amount is (1.609 ×
            // 4.5 + 2) / 100 ≈ 0.092.
            int blended = k_2.x0(min, a_2.e(backgroundColor, 255), this.overlayColor);
            int accentColor = this.accentOverlayColor;
            // An accent of 0 means none was set, and zero elevation adds no accent.
            if (min > 0.0f && accentColor != 0) {
                blended = a_2.c(a_2.e(accentColor, DEFAULT_ALPHA_INDEX), blended);
            }
            return a_2.e(blended, alpha);
        }
        return backgroundColor;
    }
}
