package dictionary

/** The app's dictionary (its localized strings), under the name the login wiring uses. */
typealias ClientDictionary = localization.Dictionary
