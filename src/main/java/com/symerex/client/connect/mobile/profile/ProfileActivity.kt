package com.symerex.client.connect.mobile.profile

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/** The phone's profile screen; it tells the user the outcome of a profile change. */
class ProfileActivity : AppCompatActivity() {
    fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
