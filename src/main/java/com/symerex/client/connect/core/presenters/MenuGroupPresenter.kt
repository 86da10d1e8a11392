package com.symerex.client.connect.core.presenters

/**
 * The page that a group of TV browse rows belongs to, as the row presenters reach it: it can close
 * the inline content actions and load its rows again, and names itself for the logs.
 */
interface MenuGroupPresenter {
    /** Closes the inline info/actions module, when it is open. */
    fun clearContentActions()

    /** Loads the page's rows again (a row asked for it, for example after an error). */
    fun onReloadRequested()

    /** The page's name, as logged. */
    val pageName: String
}
