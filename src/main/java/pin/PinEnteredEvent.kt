package pin

/**
 * Posted (ScreenUtils.post) when a PIN was typed on [PinEntryFragment]: [requestType] says what
 * the PIN was asked for, [pin] is what was typed (null when nothing was).
 */
data class PinEnteredEvent(val requestType: Int, val pin: String?)
