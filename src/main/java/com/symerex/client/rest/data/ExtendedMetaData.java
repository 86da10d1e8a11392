package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A named metadata field with its values.
 */
public class ExtendedMetaData implements Serializable {

    public String fieldName;
    public List<String> fieldValue;

    public ExtendedMetaData() {
    }
}
