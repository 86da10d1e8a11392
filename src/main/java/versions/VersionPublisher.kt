package versions

/**
 * Tells which libraries the app runs with: the versions it was built with ([dependencies]) plus
 * those registered at run time, as one user-agent string.
 */
class VersionPublisher(private val dependencies: Set<String>, private val registry: VersionRegistry?) {

    /** "name/version" entries, sorted and space separated. */
    fun getUserAgent(): String {
        val all = java.util.TreeSet(dependencies)
        registry?.let { all.addAll(it.getRegisteredVersions()) }
        return all.joinToString(" ")
    }
}
