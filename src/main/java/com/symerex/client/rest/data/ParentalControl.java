package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Parental control settings of a profile.
 */
public class ParentalControl implements Serializable {

    public boolean parental_control_enabled;
    public boolean pin_enabled;
    public String pin;
    public List<String> tv_ratings;
    public List<String> movie_ratings;
    public String parental_rating;
    /** "true" or "false": whether TV ratings are restricted. */
    public String parental_control_tv;
    /** "true" or "false": whether movie ratings are restricted. */
    public String parental_control_movie;
    /** Whether parental controls are on, as sent with an update. */
    public boolean enabled;

    public ParentalControl() {
    }
}
