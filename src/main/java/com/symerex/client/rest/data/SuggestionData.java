/*
 * Holds one suggested search term: its name, its text and a ref_type value, all as text.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A suggested search term.
 */
public class SuggestionData implements Serializable {

    public String name;
    public String text;
    public String ref_type;

    public SuggestionData() {
    }
}
