package combine

/**
 * Combines two values of a zip into one; [kind] tells the call sites apart.
 * Kind 23: search hits paired with the signed-in user: the hits go on, now that the user is known.
 */
class CombineFunction(val kind: Int) : rx.functions.Func2<Any?, Any?, Any?> {

    override fun call(first: Any?, second: Any?): Any? = when (kind) {
        23 -> first
        else -> throw IllegalArgumentException("CombineFunction: no combination of kind $kind")
    }
}
