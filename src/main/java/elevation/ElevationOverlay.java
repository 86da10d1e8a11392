package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.summitbroadband.tv.platform.R;

public final class ElevationOverlay {
    public final int accentOverlayColor;
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final float density;
    public final int surfaceColor;
    /**
     * Math.round of this literal is 5; it is passed with the accent color to ColorUtils.setAlphaComponent before
     * compositing.
     */
    public static final int DEFAULT_ALPHA_INDEX = (int) Math.round(5.1000000000000005);

    /**
     * Theme attributes are resolved once; if an attribute is missing, it reads as false or 0.
     */
    public ElevationOverlay(Context context) {
        boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlay = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accent = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.elevationOverlayEnabled = enabled;
        this.overlayColor = overlay;
        this.accentOverlayColor = accent;
        this.surfaceColor = surface;
        this.density = displayDensity;
    }

    public final int compositeOverlay(float elevation, int backgroundColor) {
        // Only a background equal to the surface color after ColorUtils.setAlphaComponent with 255 is composited; any
        // other color is returned unchanged.
        if (this.elevationOverlayEnabled && ColorUtils.setAlphaComponent(backgroundColor, 255) == this.surfaceColor) {
            float displayDensity = this.density;
            // No overlay unless both the density and the elevation are positive
            float min = (displayDensity <= 0.0f || elevation <= 0.0f) ? 0.0f
                    : Math.min((((float) Math.log1p(elevation / displayDensity)) * 4.5f + 2.0f) / 100.0f, 1.0f);
            // The input's alpha is read here and passed to ColorUtils.setAlphaComponent at the end, so it carries through
            // the blend.
            int alpha = Color.alpha(backgroundColor);
            // Example: density 2 and elevation 8 give log1p(4) ≈ 1.609, so the amount is (1.609 ×
            // 4.5 + 2) / 100 ≈ 0.092.
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), this.overlayColor, min);
            int accentColor = this.accentOverlayColor;
            // An accent of 0 means none was set, and zero elevation adds no accent.
            if (min > 0.0f && accentColor != 0) {
                blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accentColor, DEFAULT_ALPHA_INDEX), blended);
            }
            return ColorUtils.setAlphaComponent(blended, alpha);
        }
        return backgroundColor;
    }
}
