package tvgrid

import io.reactivex.rxjava3.functions.Action

/**
 * A step of the grid's row loading that runs on the main thread, chosen by [kind], on [target].
 */
class GridLoaderAction(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Action {

  override fun run() {
    when (kind) {
      // The loader's new rows are in its adapter: it may ask for the next page.
      4 -> (target as GridRowLoader).onRowsAdded()
      else -> throw IllegalStateException("no grid loader step $kind")
    }
  }
}
