package com.symerex.platform.core.dto;

/**
 * The error body the platform's REST services send: a code such as "REC-118" and a message.
 */
public class ErrorWrapper {

    public String code;
    public String message;

    public ErrorWrapper() {
    }

    public ErrorWrapper(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
