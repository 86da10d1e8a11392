package text

/** The app's dictionary under the name some screens import. */
typealias Dictionary = localization.Dictionary
