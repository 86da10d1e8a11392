package input

import android.content.Context
import android.widget.EditText

/**
 * A dialog in which the user types a value; its buttons act on the text of [getInputField].
 */
class InputDialog(context: Context) {

    private val inputField: EditText = EditText(context)

    /** The field the user types into. */
    fun getInputField(): EditText = inputField
}
