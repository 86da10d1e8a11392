package com.symerex.client.personalization.objectbox;

/**
 * One locally stored recent (watched item) of a profile, in the "personalization" ObjectBox store.
 * The fields are the properties PrefsModelProxy declares for the RecentsData entity; RecentsData_
 * reads and writes them by name.
 */
public class RecentsData {
    public long id;
    /** Ref id of the watched content. */
    public String ref_id;
    public String ref_type;
    public String duration;
    public String current_stream_position;
    /** When the entry was created, in the server's time base. */
    public long created_time;
    /** Set once the backend has the entry. */
    public boolean server_confirmed;
    public boolean completed;
    public String category;
    public String em_format;
    public String percent_completed;
    public String profile_id;
    public String lineup;
    public String ott_provider;
    public String series_id;
    public String shared_ref_id;

    public RecentsData() {
    }

    public String getRefId() {
        return ref_id;
    }

    /** The content this recent is for: its ref id. */
    public String getContentId() {
        return ref_id;
    }

    public String getProfileId() {
        return profile_id;
    }

    public long getTimestamp() {
        return created_time;
    }
}
