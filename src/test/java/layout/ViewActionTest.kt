/*
 * Posts two ViewAction runnables to a focusable button that starts hidden in a bare activity.
 * After the main looper runs them, the button is expected to be both focused and visible.
 */
package layout

import android.app.Activity
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewActionTest {

    @Test
    fun focusesAndShowsThePostedView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = Button(activity).apply { isFocusableInTouchMode = true; visibility = View.GONE }
        activity.setContentView(button)

        button.post(ViewAction(button, -1))
        button.post(ViewAction(button, 1))
        // Idling the main looper runs both posted actions in the order they were posted, before
        // the assertions read the button.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()

        assertTrue(button.isFocused)
        assertEquals(View.VISIBLE, button.visibility)
    }
}
