package json

/** kotlinx.serialization's own JsonEncoder. */
typealias JsonValueEncoder = kotlinx.serialization.json.JsonEncoder
