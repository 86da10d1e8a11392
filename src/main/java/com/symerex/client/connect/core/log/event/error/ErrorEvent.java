/*
 * Records an error as a log event. The code, message and type are stored as public fields. They
 * are added as the error_code, error_message and error_type properties next to the user and
 * content sections, in both the event payload and the reta payload.
 */
package com.symerex.client.connect.core.log.event.error;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

import reta.RetaPayloadSupplier;

/** An error shown to the user or met by the app: its code, message and kind. */
public class ErrorEvent extends LogEvent {
    public final String errorCode;
    public final String errorMessage;
    public final String errorType;

    public ErrorEvent(String errorCode, String errorMessage, String errorType) {
        super(RetaEventEnum.ERROR_EVENT.getEventName());
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
        // Called only after all three fields are set, since builder() reads them.
        setPayload(builder().build());
        setRetaPayload(new RetaPayloadSupplier(builder().buildRetaPayload()));
    }

    private EventPayload.Builder builder() {
        return new EventPayload.Builder(RetaEventEnum.ERROR_EVENT)
                .userInfo()
                .contentInfo()
                .property("error_code", errorCode)
                .property("error_message", errorMessage)
                .property("error_type", errorType);
    }
}
