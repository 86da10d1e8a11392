package guide

/**
 * Combines the programs that [source] delivers two at a time into [ProgramPair]s keyed by the
 * source's key.
 */
class ProgramPairMapper(@JvmField val source: Source) {

    /** Where the programs come from: [key] names it (a channel id, a row key). */
    interface Source {
        val key: String?
    }
}
