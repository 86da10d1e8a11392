/*
 * Holds a ByteTransformer that returns its input array unchanged.
 */
package transform

class TransformerHolder {
    @JvmField
    val transformer: ByteTransformer = object : ByteTransformer { override fun transform(bytes: ByteArray) = bytes }
}
