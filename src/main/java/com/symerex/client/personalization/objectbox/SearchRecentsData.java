package com.symerex.client.personalization.objectbox;

/**
 * One recent search of a profile, as kept in the personalization store.
 */
public class SearchRecentsData {
    public long id;
    public String keyword;
    public long modified_time;
    public String profile_id;

    public SearchRecentsData() {
    }
}
