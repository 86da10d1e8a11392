package app.core

import rx.Observable
import rx.subjects.PublishSubject

/**
 * The app's own state that screens follow: here, the language of the dictionary, whose changes
 * make screens rebuild their text.
 */
class InternalCredentialsManager {

    class DictionaryState {
        private val changes: PublishSubject<String> = PublishSubject.create()

        @Volatile
        var language: String? = null
            private set

        /** Emits the new language each time it changes. */
        val languageChanged: Observable<String>
            get() = changes.asObservable()

        fun setLanguage(newLanguage: String) {
            if (newLanguage == language) return
            val hadLanguage = language != null
            language = newLanguage
            // The first language set is the starting one, not a change.
            if (hadLanguage) changes.onNext(newLanguage)
        }
    }

    val dictionaryState = DictionaryState()
}
