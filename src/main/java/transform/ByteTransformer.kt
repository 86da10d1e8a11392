/*
 * Converts one byte array into another; implementations define the mapping.
 */
package transform

interface ByteTransformer {
    fun transform(bytes: ByteArray): ByteArray
}
