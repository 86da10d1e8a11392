package com.symerex.client.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symerex.platform.core.dto.ErrorWrapper;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Reads the server's error body out of failed calls.
 */
public final class MobiRestUtility {

    private MobiRestUtility() {
    }

    /**
     * @return the server error held by the throwable (a MobiErrorException, or an HttpException
     * whose body is {"code":..,"message":..} or {"error":{"code":..,"message":..}}), else null.
     */
    public static MobiErrorException extractMobiError(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            if (t instanceof MobiErrorException) {
                return (MobiErrorException) t;
            }
            if (t instanceof HttpException) {
                return fromHttpException((HttpException) t);
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return null;
    }

    /**
     * @return a MobiErrorException for the HTTP error when its body names an error code, else the
     * HttpException itself.
     */
    public static Throwable convertHttpException(HttpException exception) {
        MobiErrorException mobiError = fromHttpException(exception);
        return mobiError != null ? mobiError : exception;
    }

    static MobiErrorException fromHttpException(HttpException exception) {
        Response<?> response = exception.response();
        if (response == null) {
            return null;
        }
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            String text = body.string();
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has("error") && object.get("error").isJsonObject()) {
                object = object.getAsJsonObject("error");
            }
            ErrorWrapper error = new Gson().fromJson(object, ErrorWrapper.class);
            if (error == null || error.code == null) {
                return null;
            }
            return new MobiErrorException(error, exception).httpErrorCode(exception.code());
        } catch (Exception e) {
            return null;
        }
    }
}
