package buffer

/**
 * The byte buffer the JSON helpers read and write: the first commit's copy of okio's Buffer,
 * which is okio's own [okio.Buffer].
 */
typealias JsonBuffer = okio.Buffer
