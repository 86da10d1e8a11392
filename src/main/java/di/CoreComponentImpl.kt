package di

/**
 * The core graph over its [CoreModule]. The app graph ([AppComponentImpl]) extends it, so once it
 * is built the one object serves as both.
 */
open class CoreComponentImpl(override val coreModule: CoreModule) : CoreComponent
