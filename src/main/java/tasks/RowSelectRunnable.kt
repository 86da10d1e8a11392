package tasks

/** The TV menu's posted row selection (the menu calls it by this name): a [SelectionTask]. */
typealias RowSelectRunnable = SelectionTask
