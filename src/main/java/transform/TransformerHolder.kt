package transform

import androidx.appcompat.widget.k_2

class TransformerHolder {
    /**
     * A plain Java field with no getter; the value is fixed when the holder is built.
     */
    @JvmField
    val transformer: ByteTransformer = k_2.d
}
