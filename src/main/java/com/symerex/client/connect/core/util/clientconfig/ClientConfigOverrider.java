/*
 * Copies values from an override JSON object into a configuration map, but only for the names in
 * ClientConfigKeys.keys and only when each value can be read as that entry's declared type. Every
 * other JSON field is ignored, and map entries the JSON lacks or can't convert keep their current
 * value.
 */
package com.symerex.client.connect.core.util.clientconfig;

import java.util.LinkedHashMap;

import com.symerex.client.connect.core.log.Logger2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientConfigOverrider
{
    public static final String tag = ClientConfig.class.getSimpleName() + '/' + ClientConfigOverrider.class.getSimpleName();

    /**
     * Changes newconfig in place and returns nothing. The map is touched only for names that yield
     * a value, so a null map fails only once at least one override is found.
     */
    public static void overrideKeys(LinkedHashMap newconfig, JSONObject overridesJson)
    {
        if (overridesJson == null)
        {
            Logger2.getInstance().debug(tag, "Can't override keys, json config is null. Skipping it...");
            return;
        }

        Logger2.getInstance().debug(tag, "Overriding keys with new json config...");

        for (ClientConfigKeys.ConfigKey key : ClientConfigKeys.keys)
        {
            Object overrideValue = null;
            String keyName = key.key;
            Class keyClass = key.type;

            if (overridesJson.has(keyName))
            {
                try
                {
                    // A typed getter throws JSONException when the value can't be read as that
                    // type, for example a JSON null or an object where Integer is declared. The
                    // catch below then leaves overrideValue null.
                    if (Integer.class.equals(keyClass))
                        overrideValue = overridesJson.getInt(keyName);
                    else if (Double.class.equals(keyClass))
                        overrideValue = overridesJson.getDouble(keyName);
                    else if (String.class.equals(keyClass))
                        overrideValue = overridesJson.getString(keyName);
                    else if (Boolean.class.equals(keyClass))
                        overrideValue = overridesJson.getBoolean(keyName);
                    else if (JSONObject.class.equals(keyClass))
                        overrideValue = overridesJson.getJSONObject(keyName);
                    else if (JSONArray.class.equals(keyClass))
                        overrideValue = overridesJson.getJSONArray(keyName);
                    else
                        Logger2.getInstance().warn(tag, "Unknown class of config key! {}", key);
                }
                catch (JSONException e)
                {
                    Logger2.getInstance().warn(tag, "Cannot fetch value for key {}. Exception: {}", keyName, e);
                }
            }

            // A null here means the value is absent, unreadable or of an unknown class, so nothing
            // is written.
            if (overrideValue != null)
            {
                // LinkedHashMap.put replaces an existing value in place, keeping that key's
                // original position in iteration order; a name not yet in the map is appended at
                // the end.
                newconfig.put(key.key, overrideValue);
            }
        }
        Logger2.getInstance().debug(tag, "Overriding keys complete!");
    }
}
