package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Holds the paints, the path and the gradient colors used to draw a shadow.
 */
public final class ShadowDrawer {

  /**
   * Stores the array of colors and progression of the shadow gradient to apply.
   */
  public static final int[] shadowColors3 = new int[3];

  /**
   * Stores the stops for the array of colors and progression of the shadow gradient to apply.
   */
  public static final float[] shadowStops3 =
      new float[] { 0.0F, 0.5F, 1.0F };

  /**
   * Stores the array of colors and progression of the shadow gradient to apply.
   */
  public static final int[] shadowColors4 = new int[4];

  /**
   * Stores the stops for the array of colors and progression of the shadow gradient to apply.
   */
  public static final float[] shadowStops4 = new float[] { 0.0F,
      0.0F, 0.5F, 1.0F };

  /**
   * Store a transparent {@link Paint} object.
   */
  public final Paint clearPaint = new Paint();

  /**
   * Store a {@link Paint} object that is applied to fill the Canvas.
   */
  public final Paint fillPaint;

  /**
   * A copy of {@link #fillPaint}.
   */
  public final Paint fillPaintCopy;

  /**
   * Store the Path around which the shadow will be drawn.
   */
  public final Path path = new Path();

  /**
   * A {@link Paint} that carries the start color of the shadow.
   */
  public final Paint shadowPaint = new Paint();

  /**
   * The start color for the gradient shadow.
   */
  public int startColor;

  /**
   * The mid color for the gradient shadow.
   */
  public int midColor;

  /**
   * The end color for the gradient shadow.
   */
  public int endColor;

  /**
   * Default constructor for a {@link ShadowDrawer}.
   */
  public ShadowDrawer() {
    // Runs before the paints below are set up. It only touches the three color fields and
    // shadowPaint, which are already created by the field initializers.
    setBaseColor(Color.BLACK);

    clearPaint.setColor(Color.TRANSPARENT);

    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    // Copied after the FILL style is set, so the copy starts with the dither flag and FILL style.
    // Later changes to either paint do not reach the other.
    fillPaintCopy = new Paint(fillPaint);
  }

  /**
   * Set the overall color, from which the start, mid, and end colors of the gradient are
   * computed, of the shadow.
   * @param color The base color of the shadow, as '0xAARRGGBB'.
   */
  public final void setBaseColor(int color) {
    // Alpha for the start color of the gradient.
    final int MAX_START_ALPHA = 0x44;

    // Alpha for the mid color of the gradient.
    final int MAX_MID_ALPHA = 0x14;

    startColor = ColorUtils.setAlphaComponent(color, MAX_START_ALPHA);
    midColor = ColorUtils.setAlphaComponent(color, MAX_MID_ALPHA);
    // The same base color yields all three colors; only the second argument changes, from 0x44 to
    // 0x14 to 0.
    endColor = ColorUtils.setAlphaComponent(color, 0);

    // shadowPaint takes startColor, so this must stay after startColor is computed.
    shadowPaint.setColor(startColor);
  }
}
