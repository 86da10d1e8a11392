package com.symerex.client.connect.tv.modules

/**
 * Ties a module page to its inline info/actions module: [Callbacks] are the page's answers to the
 * module (the rows it shows over, a content chosen in it, the overlay shown or hidden).
 */
class SeriesOptionsNavigator {

    /** The inline module's callbacks, plus a hook for a change of the selected row. */
    abstract class Callbacks : InlineModuleFactory.InlineModuleCallbacks() {
        /** The selected row of the page changed. */
        open fun onSelectionChanged() {}
    }
}
