package errors

import android.content.Context

/**
 * Turns a failed sign-in into what the user is told: a title, a message, and the diagnostic code
 * shown with it (null when none is shown).
 */
interface AuthErrorMessageGenerator {
    fun getTitle(context: Context): String
    fun getMessage(context: Context): String
    fun getDiagnosticCode(): String?
}
