package com.symerex.client.connect.core.ui.alert

import com.summitbroadband.tv.platform.R

/**
 * What went wrong, as shown to the user: each kind has its own message.
 */
enum class ErrorType(val messageRes: Int) {
    DATA_ERROR(R.string.error_message_data),
    NETWORK_ERROR(R.string.error_message_network),
    MEDIA_ERROR(R.string.error_message_media),
    SERVER_ERROR(R.string.error_message_server),
    RECORDING_NOT_FOUND_ERROR(R.string.error_message_recording_not_found)
}
