/*
 * A season entry whose equality and hash use only name, so count and the playable flag never tell
 * two seasons apart.
 */
package app.tiles2

data class SeasonModelData(@JvmField var name: String, val count: Int, val hasPlayableEpisodes: Boolean) {
    /**
     * Computed once at construction, so assigning name later leaves it unchanged.
     */
    var hasName = name.isNotEmpty()

    constructor (name: String) : this(name, 0, false)

    override fun equals(other: Any?) = name == (other as SeasonModelData).name

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
