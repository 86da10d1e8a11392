package prefs

/** The app's boolean settings read by the string resource naming their key: [Preferences]. */
typealias PreferenceStore = Preferences
