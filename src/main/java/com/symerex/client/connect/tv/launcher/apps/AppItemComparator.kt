package com.symerex.client.connect.tv.launcher.apps

/**
 * Orders apps by name, ignoring case; apps of the same name by package.
 */
class AppItemComparator : Comparator<AppItem> {
    override fun compare(a: AppItem, b: AppItem): Int {
        val byName = a.label.toString().compareTo(b.label.toString(), ignoreCase = true)
        if (byName != 0) {
            return byName
        }
        val pkgA = a.intent?.component?.packageName ?: ""
        val pkgB = b.intent?.component?.packageName ?: ""
        return pkgA.compareTo(pkgB)
    }
}
