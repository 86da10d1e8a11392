package encoding

/** kotlinx.serialization's own Encoder. */
typealias ValueEncoder = kotlinx.serialization.encoding.Encoder
