package errors

import android.content.Context
import com.summitbroadband.tv.platform.R

/** Texts shown to the user for failures. */
object ErrorMessages {

    /**
     * The text to show for [error]: its own message when it has one, else a generic "something
     * went wrong" text.
     */
    @JvmStatic
    fun getMessage(context: Context, error: Throwable?): String {
        val text = error?.localizedMessage
        return if (!text.isNullOrBlank()) text else context.getString(R.string.generic_error_message)
    }
}
