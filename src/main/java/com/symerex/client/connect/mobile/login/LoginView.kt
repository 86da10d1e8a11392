package com.symerex.client.connect.mobile.login

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.summitbroadband.tv.platform.R

/**
 * The login form: username and password fields, the sign-in and cancel buttons, the password
 * reset and provider links, an error line and a progress indicator. Its controls report to the
 * [LoginActions].
 */
class LoginView(val root: View, val actions: LoginActions) {

    /** The form's views. */
    class LoginViewHolder(root: View) {
        @JvmField val username: EditText = root.findViewById(R.id.login_username)
        @JvmField val password: EditText = root.findViewById(R.id.login_password)
        @JvmField val loginButton: Button = root.findViewById(R.id.login_button)
        @JvmField val cancelButton: Button = root.findViewById(R.id.login_cancel)
        @JvmField val forgotPassword: TextView = root.findViewById(R.id.login_forgot_password)
        @JvmField val changeProvider: TextView = root.findViewById(R.id.login_change_provider)
        @JvmField val providerName: TextView = root.findViewById(R.id.login_provider_name)
        @JvmField val operatorName: TextView = root.findViewById(R.id.login_operator_name)
        @JvmField val errorText: TextView = root.findViewById(R.id.login_error_text)
        @JvmField val progress: ProgressBar = root.findViewById(R.id.login_progress)
    }

    val holder = LoginViewHolder(root)

    init {
        holder.loginButton.setOnClickListener(LoginClickListener(holder, actions))
        holder.password.setOnEditorActionListener(LoginEditorActionListener(holder, actions))
        holder.username.setOnEditorActionListener(EditorActionListener())
        holder.forgotPassword.setOnClickListener(LoginActionClickListener(actions, 0))
        holder.changeProvider.setOnClickListener(LoginActionClickListener(actions, 1))
        holder.operatorName.setOnClickListener { actions.onOperatorClicked() }
        holder.cancelButton.setOnClickListener { actions.onCancelClicked() }
        root.setOnTouchListener(LoginTouchListener(this, 0))
    }

    fun setCredentials(username: String, password: String) {
        holder.username.setText(username)
        holder.password.setText(password)
    }

    /** Shows a message under the form; null hides it. */
    fun showError(message: String?) {
        holder.errorText.text = message ?: ""
        holder.errorText.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** While busy the form cannot be changed or sent again. */
    fun setBusy(busy: Boolean) {
        holder.progress.visibility = if (busy) View.VISIBLE else View.GONE
        holder.username.isEnabled = !busy
        holder.password.isEnabled = !busy
        holder.loginButton.isEnabled = !busy
    }

    fun setForgotPasswordClickable(clickable: Boolean) {
        holder.forgotPassword.isClickable = clickable
        holder.forgotPassword.visibility = if (clickable) View.VISIBLE else View.GONE
    }

    fun setProvider(providerName: String?, showChangeProvider: Boolean) {
        holder.providerName.text = providerName ?: ""
        holder.providerName.visibility = if (providerName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.changeProvider.visibility = if (showChangeProvider) View.VISIBLE else View.GONE
    }

    fun setOperator(operatorName: String?, show: Boolean) {
        holder.operatorName.text = operatorName ?: ""
        holder.operatorName.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The alert of a failed sign-in was closed: the password and the error line are cleared
         * and the form can be used again, with the focus in the password field.
         */
        @JvmStatic
        fun handleError(view: LoginView, type: ErrorType?) {
            view.setBusy(false)
            view.showError(null)
            view.holder.password.setText("")
            view.holder.password.requestFocus()
        }

        /**
         * A field of the form gained or lost focus: on gaining it the cursor goes to the end of
         * the text and the keyboard opens for the field; when focus leaves the form's fields the
         * keyboard closes.
         */
        @JvmStatic
        fun onFieldFocusChange(field: EditText, view: View?, hasFocus: Boolean) {
            val imm = field.context.getSystemService(InputMethodManager::class.java)
            if (hasFocus) {
                field.setSelection(field.text?.length ?: 0)
                imm?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
            } else if (field.rootView?.findFocus() !is EditText) {
                imm?.hideSoftInputFromWindow((view ?: field).windowToken, 0)
            }
        }

        /** IME "next" on the username field moves on to the password field. */
        @JvmStatic
        fun onEditorActionDone(view: TextView, action: Int, event: KeyEvent?): Boolean {
            if (action == EditorInfo.IME_ACTION_NEXT) {
                view.focusSearch(View.FOCUS_DOWN)?.requestFocus()
                return true
            }
            return false
        }

        @JvmStatic
        fun onActionClick(actions: LoginActions, v: View) {
            actions.onForgotPasswordClicked()
        }

        @JvmStatic
        fun onSecondaryActionClick(actions: LoginActions, v: View) {
            actions.onChangeProviderClicked()
        }

        /** The sign-in button sends the trimmed username and the password as typed. */
        @JvmStatic
        fun onClick(actions: LoginActions, holder: LoginViewHolder, view: View) {
            actions.onLoginRequested(holder.username.text.toString().trim(), holder.password.text.toString())
        }

        /** IME "done" or the enter key on the password field signs in. */
        @JvmStatic
        fun onEditorAction(actions: LoginActions, holder: LoginViewHolder, view: TextView, action: Int, event: KeyEvent?): Boolean {
            val enterUp = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP
            if (action == EditorInfo.IME_ACTION_DONE || enterUp) {
                onClick(actions, holder, view)
                return true
            }
            return false
        }

        /** A touch outside the fields hides the keyboard and the error line; the touch goes on. */
        @JvmStatic
        fun onTouch(loginView: LoginView, view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val imm = view.context.getSystemService(InputMethodManager::class.java)
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
                loginView.showError(null)
            }
            return false
        }
    }
}
