/*
 * Holds a server answer of suggested search terms, kept as two separate lists of SuggestionData
 * entries.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Suggested search terms.
 */
public class SearchSuggestionResponse implements Serializable {

    public List<SuggestionData> suggestions;
    public List<SuggestionData> search_suggestions;

    public SearchSuggestionResponse() {
    }
}
