package encoding

/** kotlinx.serialization's own Decoder. */
typealias ValueDecoder = kotlinx.serialization.encoding.Decoder
