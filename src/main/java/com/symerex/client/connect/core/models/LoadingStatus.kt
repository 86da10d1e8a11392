package com.symerex.client.connect.core.models

/** Where a screen's data load stands. */
enum class LoadingStatus {
    LOADING,
    LOADED,
    FAILED
}
