package app.core

/** What the content requests need to know of the signed-in user: the regions of their lineup. */
class UserProfileInfo(regionIds: List<String>) {

    /** The region ids, sorted and separated by commas ("" when none are known). */
    val userRegions: String = regionIds.sorted().joinToString(",")
}
