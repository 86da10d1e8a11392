package di

import localization.Dictionary

/**
 * What the mobile screens take from the app's dependency graph (AppManager.getDependencyProvider()).
 */
interface AppDependencyProvider {
    /** The texts of the app in the user's language. */
    fun getLocalizer(): Dictionary
}
