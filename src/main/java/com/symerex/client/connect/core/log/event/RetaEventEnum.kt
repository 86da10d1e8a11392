/*
 * Lists the event types that can be reported, each paired with the display name stored in
 * eventName. The heartBeat flag defaults to false.
 */
package com.symerex.client.connect.core.log.event

enum class RetaEventEnum(val eventName: String, val heartBeat: Boolean = false) {
    PLAYBACK_ENDED("Playback Ended"),
    APP_LAUNCHED("App Launched"),
    ERROR_EVENT("Error"),
    /**
     * This is the only entry that sets heartBeat to true.
     */
    HEARTBEAT("Heartbeat", heartBeat = true),
    PROGRAM_ENDED("Program Ended"),
    BLACKOUT_SHOWN("Blackout Shown"),
    PLAYBACK_STARTED("Playback Started"),
    SCHEDULED_RECORDING("Scheduled Recording"),
    CANCELLED_RECORDING("Cancelled Recording"),
    DELETED_RECORDING("Deleted Recording"),
    UPDATED_RECORDING("Updated Recording"),
    FILTER_APPLIED("Filter Applied"),
    PARENTAL_CONTROLS_UPDATED("Parental Controls Updated"),
    EMERGENCY_ALERT_SHOWN("Emergency Alert Shown"),
    VIEWED_SCREEN("Viewed Screen"),
    FAVORITE_CHANNEL("Favorite Channel"),
    FAVORITE_MODE("Favorite Mode"),
    SIGNED_IN("Signed In"),
    SIGNED_OUT("Signed Out"),
    UPGRADE_STARTED("Upgrade Started"),
    UPGRADE_FINISHED("Upgrade Finished"),
    PIN_ENTERED("PIN Entered"),
    VID_SELECTED("VID Selected"),
    SELECTED_OTT_PLATFORM("Selected Ott Platform"),
    CLICKED_OTT_PLATFORM("Clicked OTT Platform"),
    SELECTED_SEARCH_RESULT("Selected Search Result"),
    SEARCHED_FOR_CONTENT("Searched for Content"),
    LOCATION_CHECK("Location Check"),
}
