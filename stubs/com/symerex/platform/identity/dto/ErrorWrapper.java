package com.symerex.platform.identity.dto;

/**
 * Stand-in for the identity SDK's error body (com.symerex.platform.identity, served by no
 * registry): the error code and message the identity service returns.
 */
public class ErrorWrapper {

    private String code;
    private String message;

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
