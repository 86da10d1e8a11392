package com.symerex.client.connect.core.log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the parts an event payload is made of (content, navigation, referrer, ...). Each part
 * is a plain holder of public fields, written to JSON under their serialized names.
 */
public abstract class PayloadInfo {
    protected static final Gson GSON = new Gson();

    /** The fields of this part as a JSON object. */
    public JsonObject toJson() {
        return GSON.toJsonTree(this).getAsJsonObject();
    }

    /**
     * Copies every field of other into this part; other must be of the same class (or a
     * subclass of it). A null other leaves this part as it is.
     */
    public void fillWith(PayloadInfo other) {
        if (other == null || !getClass().isInstance(other)) {
            return;
        }
        for (Class<?> c = getClass(); c != null && c != PayloadInfo.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, field.get(other));
                } catch (IllegalAccessException ignored) {
                    // fields of these holders are accessible once setAccessible ran
                }
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
