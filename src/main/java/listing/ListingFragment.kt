package listing

/**
 * The listing screen whose paged load reports its errors through ClearFieldsDismissListener
 * kind 14: that is app.modules.ModuleActivity (it subscribes ClearFieldsDismissListener(this, 14)
 * to its page loads), here under the name the listener uses.
 */
typealias ListingFragment = app.modules.ModuleActivity
