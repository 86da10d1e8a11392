package com.symerex.client.connect.mobile.home

import com.symerex.client.connect.mobile.TabFragment

/** A main-screen tab that lists its content in a RecyclerView and can load it again. */
abstract class RecyclerTabFragment : TabFragment() {
    /** Loads the tab's content again, replacing what the list shows. */
    abstract fun reloadContent()
}
