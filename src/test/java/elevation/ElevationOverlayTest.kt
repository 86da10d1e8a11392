/*
 * Builds ElevationOverlay from a dark and a light Material Components theme and checks
 * compositeOverlay. Under the dark theme the surface color changes at elevation 8 but keeps its
 * alpha. It is returned unchanged at elevation 0. Any color other than the surface, such as red,
 * is returned unchanged. Under the light theme even the surface color is left as it is at
 * elevation 8.
 */
package elevation

import android.graphics.Color
import android.view.ContextThemeWrapper
import com.google.android.material.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ElevationOverlayTest {

    private fun overlay(theme: Int) = ElevationOverlay(ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme))

    @Test
    fun onlyTheDarkSurfaceColorIsLightenedWithElevation() {
        val dark = overlay(R.style.Theme_MaterialComponents)
        val surface = dark.surfaceColor

        val lifted = dark.compositeOverlay(8f, surface)
        assertNotEquals(surface, lifted)
        assertEquals(Color.alpha(surface), Color.alpha(lifted))
        assertEquals(surface, dark.compositeOverlay(0f, surface))
        assertEquals(Color.RED, dark.compositeOverlay(8f, Color.RED))

        val light = overlay(R.style.Theme_MaterialComponents_Light)
        assertEquals(light.surfaceColor, light.compositeOverlay(8f, light.surfaceColor))
    }
}
