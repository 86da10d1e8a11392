package json

/** kotlinx.serialization's own JsonDecoder. */
typealias JsonValueDecoder = kotlinx.serialization.json.JsonDecoder
