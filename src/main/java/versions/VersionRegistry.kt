package versions

import java.util.Collections

/**
 * The library versions registered at run time ("name/version" each), shared by the app through
 * [instance], which the first user creates.
 */
class VersionRegistry {
    private val versions = LinkedHashSet<String>()

    /** Registers [library] at [version]. */
    @Synchronized
    fun register(library: String, version: String) {
        versions.add("$library/$version")
    }

    @Synchronized
    fun getRegisteredVersions(): Set<String> = Collections.unmodifiableSet(LinkedHashSet(versions))

    companion object {
        @JvmStatic
        @Volatile
        var instance: VersionRegistry? = null
    }
}
