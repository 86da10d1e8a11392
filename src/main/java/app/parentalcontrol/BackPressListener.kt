package app.parentalcontrol

/**
 * Told when the user leaves a PIN challenge with the back key, without entering the PIN.
 */
fun interface BackPressListener {
    fun onBackPressed()
}
