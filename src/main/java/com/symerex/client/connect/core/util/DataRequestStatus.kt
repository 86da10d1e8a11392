package com.symerex.client.connect.core.util

/** How a data request ended: with its data, without a network, or with an error. */
enum class DataRequestStatus {
    SUCCESS,
    NO_NETWORK,
    ERROR
}
