/*
 * Declares the fixed catalogue of client configuration entries, each pairing a JSON field name
 * with the Java type its value must be read as. ClientConfigOverrider walks this list in
 * declaration order and uses each entry's type to pick the typed getter that reads the field from
 * an override JSON object. Only names listed here can be overridden; fields with other names are
 * ignored. The list comes from Arrays.asList, so its order is fixed and it cannot grow or shrink
 * at run time, and adding a configurable setting means adding one entry here.
 */
package com.symerex.client.connect.core.util.clientconfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static data, so nothing has to be created or set up before use. Each entry's type
 * must be one of the six classes the overrider checks for: Integer, Double, String, Boolean,
 * JSONObject or JSONArray. An entry with any other class is still visited, but the overrider only
 * logs a warning naming it and never writes its value. Names need not be unique: a name listed
 * twice, such as hsn_autologin_enabled, is read again and put a second time with the same type.
 */
public final class ClientConfigKeys
{
    /**
     * JSON configuration keys with information i.e. key names and data types.
     */
    public static final List<ConfigKey> keys = Arrays.asList(
            new ConfigKey(Integer.class, "marketing_recommendation_count"),
            new ConfigKey(Integer.class, "auto_rotate_interval"),
            new ConfigKey(String.class, "locations_permitted"),
            new ConfigKey(JSONObject.class, "purchase_refresh_policy"),
            new ConfigKey(JSONObject.class, "survey_options"),
            new ConfigKey(Boolean.class, "show_catchup"),
            new ConfigKey(JSONObject.class, "media_policy"),
            new ConfigKey(Boolean.class, "hide_upcoming_movies"),
            new ConfigKey(Boolean.class, "hide_upcoming_shows"),
            new ConfigKey(Boolean.class, "show_unsubscribed_content"),
            new ConfigKey(Boolean.class, "enable_play_recordings_ooh"),
            new ConfigKey(Boolean.class, "support_single_pass_auth"),
            new ConfigKey(Boolean.class, "enable_play_vod_ooh"),
            new ConfigKey(Boolean.class, "enable_vod"),
            new ConfigKey(Boolean.class, "hide_recommendation_on_details_screen"),
            new ConfigKey(Boolean.class, "enable_audio_language_label_mapping"),
            new ConfigKey(String.class, "audio_language_label_mappings"),
            new ConfigKey(String.class, "bigscreen_preview_player_switchgroups"),
            new ConfigKey(String.class, "bigscreen_tv_dash_switchgroup"),
            new ConfigKey(String.class, "tv_dash_switchgroup"),
            new ConfigKey(String.class, "bigscreen_vod_dash_switchgroup"),
            new ConfigKey(String.class, "vod_dash_switchgroup"),
            new ConfigKey(String.class, "bigscreen_recording_dash_switchgroup"),
            new ConfigKey(String.class, "recording_dash_switchgroup"),
            new ConfigKey(String.class, "vod_hls5_switchgroup"),
            new ConfigKey(String.class, "bigscreen_vod_hls5_switchgroup"),
            new ConfigKey(String.class, "tv_hls5_switchgroup"),
            new ConfigKey(String.class, "bigscreen_tv_hls5_switchgroup"),
            new ConfigKey(String.class, "recording_hls5_switchgroup"),
            new ConfigKey(String.class, "bigscreen_recording_hls5_switchgroup"),
            new ConfigKey(String.class, "tv_dai_dash_switchgroup"),
            new ConfigKey(String.class, "bigscreen_tv_dai_dash_switchgroup"),
            new ConfigKey(String.class, "tv_transport_v2"),
            new ConfigKey(String.class, "vod_transport_v2"),
            new ConfigKey(String.class, "recording_transport_v2"),
            new ConfigKey(JSONArray.class, "disable_secure_decoder"),
            new ConfigKey(Integer.class, "recording_delay_sec"),
            new ConfigKey(Integer.class, "timeshift_buffer_duration_secs"),
            new ConfigKey(Integer.class, "mobile_session_length_minutes"),
            new ConfigKey(Integer.class, "tv_session_length_minutes"),
            new ConfigKey(JSONArray.class, "filter_by_child_protection_rating_list"),
            new ConfigKey(Boolean.class, "filter_by_child_protection_rating"),
            new ConfigKey(String.class, "blocked_child_protection_ratings"),
            new ConfigKey(JSONArray.class, "kids_and_family_ratings_list"),
            new ConfigKey(JSONArray.class, "filter_adult_ratings_list"),
            new ConfigKey(Boolean.class, "enable_exclude_genre"),
            new ConfigKey(Double.class, "remote_logging_distribution_pct"),
            new ConfigKey(Boolean.class, "enable_elk_logging"),
            new ConfigKey(Boolean.class, "enable_loggly_logging"),
            new ConfigKey(Integer.class, "logging_flush_duration_secs"),
            new ConfigKey(Integer.class, "logging_batch_size"),
            new ConfigKey(JSONObject.class, "module_metadata_formats"),
            new ConfigKey(JSONObject.class, "epg_config"),
            new ConfigKey(JSONObject.class, "catchup_config"),
            new ConfigKey(String.class, "tv_live_filters"),
            new ConfigKey(String.class, "filter_result_timeslice"),
            new ConfigKey(Integer.class, "min_live_recents_duration_secs"),
            new ConfigKey(Integer.class, "eas_default_poll_period_secs"),
            new ConfigKey(JSONObject.class, "ean_force_tune_channel_id"),
            new ConfigKey(Double.class, "startover_availability_multiplier"),
            new ConfigKey(String.class, "filter_metadata"),
            new ConfigKey(String.class, "dictionary_filename"),
            new ConfigKey(String.class, "ghost_packs"),
            new ConfigKey(String.class, "upgrade_package"),
            new ConfigKey(Integer.class, "max_items_in_featured_row"),
            new ConfigKey(String.class, "featured_ids"),
            new ConfigKey(JSONArray.class, "supported_languages"),
            new ConfigKey(JSONArray.class, "display_audio_option_as_secondary"),
            new ConfigKey(String.class, "default_support_language"),
            new ConfigKey(String.class, "default_regions"),
            new ConfigKey(String.class, "blackout_default_image"),
            new ConfigKey(JSONArray.class, "external_local_channels_offer_ids"),
            new ConfigKey(String.class, "external_local_channels_app_package_name_tv"),
            new ConfigKey(String.class, "external_local_channels_app_package_name_mobile"),
            new ConfigKey(Boolean.class, "enable_in_home_check_for_external_local_channels"),
            new ConfigKey(Boolean.class, "support_dai_channels"),
            new ConfigKey(Integer.class, "http_error_num_retries"),
            new ConfigKey(Integer.class, "http_error_max_exponential_backoff_secs"),
            new ConfigKey(String.class, "msisdn"),
            new ConfigKey(Boolean.class, "enable_nielsen_logging"),
            new ConfigKey(Boolean.class, "enable_ima_sdk"),
            new ConfigKey(Boolean.class, "enable_adobe_logging"),
            new ConfigKey(Boolean.class, "enable_comscore_logging"),
            new ConfigKey(Boolean.class, "enable_nielsen_analytics"),
            new ConfigKey(Boolean.class, "enable_aep_logging"),
            new ConfigKey(String.class, "server_capabilities"),
            new ConfigKey(String.class, "network_restrictions"),
            new ConfigKey(Integer.class, "featured_screen_first_page_length"),
            new ConfigKey(Integer.class, "featured_screen_next_page_length"),
            new ConfigKey(Integer.class, "featured_screen_refresh_time_period"),
            new ConfigKey(Integer.class, "fail_open_api_cache_period_secs"),
            new ConfigKey(Boolean.class, "use_popular_voice_recommendations"),
            new ConfigKey(Boolean.class, "use_recording_endpoint_v5_3"),
            new ConfigKey(Integer.class, "manage_recordings_refresh_policy_sec"),
            new ConfigKey(Integer.class, "recordings_refresh_policy_sec"),
            new ConfigKey(Boolean.class, "recordings_enabled"),
            new ConfigKey(Integer.class, "unlimited_storage_quota"),
            new ConfigKey(Integer.class, "standby_timeout_sec"),
            new ConfigKey(Integer.class, "standby_ui_timeout_sec"),
            new ConfigKey(Boolean.class, "enable_scheduled_recording_api_support"),
            new ConfigKey(Integer.class, "scheduled_recordings_refresh_interval"),
            new ConfigKey(Integer.class, "max_search_items"),
            new ConfigKey(Integer.class, "max_series_ids_for_scheduled_episodes_request"),
            new ConfigKey(Integer.class, "watch_next_row_items_count"),
            new ConfigKey(Boolean.class, "use_thumbnail_list"),
            new ConfigKey(Boolean.class, "enable_device_limit_check"),
            new ConfigKey(Boolean.class, "enable_device_status_check"),
            new ConfigKey(Integer.class, "location_poll_interval"),
            new ConfigKey(Integer.class, "device_register_poll_interval"),
            new ConfigKey(Integer.class, "device_checkstatus_poll_interval"),
            new ConfigKey(Boolean.class, "disable_home_dma_fallback"),
            new ConfigKey(Boolean.class, "hide_unsubscribed_services"),
            new ConfigKey(Boolean.class, "enable_multiple_close_captions"),
            new ConfigKey(Boolean.class, "enable_stream_ip_check"),
            new ConfigKey(Boolean.class, "disable_geo_fence_check"),
            new ConfigKey(Boolean.class, "show_network_logo_in_fullbleed"),
            new ConfigKey(Boolean.class, "show_video_quality_tag"),
            new ConfigKey(Boolean.class, "enable_hint_geolocation_api"),
            new ConfigKey(String.class, "main_nav"),
            new ConfigKey(JSONArray.class, "logout_on_errors"),
            new ConfigKey(String.class, "thumbnail_request_sizes"),
            new ConfigKey(Boolean.class, "use_thumbnail_api_v5_2"),
            new ConfigKey(Integer.class, "post_roll_countdown_timer_secs"),
            new ConfigKey(Integer.class, "next_episode_button_countdown_timer_secs"),
            new ConfigKey(String.class, "seek_thumbnail_quality"),
            new ConfigKey(String.class, "inlineplayer_config"),
            new ConfigKey(JSONArray.class, "network_branding_list"),
            new ConfigKey(Boolean.class, "enable_filter_feature_shows_movies"),
            new ConfigKey(String.class, "filter_config"),
            new ConfigKey(Integer.class, "filter_genre_auto_select_delay_ms"),
            new ConfigKey(String.class, "live_program_catchup_info_update_delay"),
            new ConfigKey(Boolean.class, "force_voiceless_search"),
            new ConfigKey(String.class, "playback_hosts"),
            new ConfigKey(Boolean.class, "autologin_enabled"),
            new ConfigKey(Boolean.class, "show_tivo_branding"),
            new ConfigKey(Boolean.class, "force_refresh_token_call_if_user_is_ooh"),
            new ConfigKey(Boolean.class, "favorites_mode_supported"),
            new ConfigKey(Boolean.class, "hsn_autologin_enabled"),
            new ConfigKey(String.class, "lineup"),
            new ConfigKey(String.class, "supported_provider_type"),
            new ConfigKey(String.class, "provider_type_if_superaggregation_disabled"),
            new ConfigKey(Boolean.class, "hsn_autologin_enabled"),
            new ConfigKey(Boolean.class, "super_aggregation_supported"),
            new ConfigKey(JSONArray.class, "linear_ott_media_class"),
            new ConfigKey(JSONArray.class, "provider_branding_list"),
            new ConfigKey(JSONArray.class, "stream_check_disabled_media_classes"),
            new ConfigKey(Integer.class, "app_size_max_threshold_mb"),
            new ConfigKey(String.class, "bte_local_lineup"),
            new ConfigKey(String.class, "homepage"),
            new ConfigKey(Boolean.class, "use_ipv6_if_available"),
            new ConfigKey(Boolean.class, "enable_countly_logging"),
            // Reta logging
            new ConfigKey(Boolean.class, "reta_logging_enabled"),
            new ConfigKey(Integer.class, "reta_batch_size"),
            new ConfigKey(JSONObject.class, "reta_config"),
            new ConfigKey(Boolean.class, "enable_ott_signup_screen"),
            new ConfigKey(String.class, "ott_signup_page_url"),
            new ConfigKey(Integer.class, "reta_max_event_store_threshold"),
            new ConfigKey(Integer.class, "ott_signup_page_timeout_duration"),
            new ConfigKey(Boolean.class, "enable_exclusive_content"),
            // Read by the startup steps and feature flags of the app.
            new ConfigKey(Boolean.class, "pin_login_allowed"),
            new ConfigKey(Boolean.class, "force_vending_refresh"),
            new ConfigKey(Boolean.class, "background_vending_enabled"),
            new ConfigKey(Boolean.class, "location_enabled"),
            new ConfigKey(Boolean.class, "multi_vid_enabled"),
            new ConfigKey(Boolean.class, "viewership_data_sharing"),
            new ConfigKey(JSONArray.class, "operators"),
            new ConfigKey(JSONArray.class, "ott_apps"),
            new ConfigKey(Boolean.class, "legal_options_enabled"),
            new ConfigKey(Boolean.class, "privacy_center_enabled"),
            new ConfigKey(Boolean.class, "privacy_policy_enabled"),
            // The streaming-app providers (OttManager) and their filter in the TV settings.
            new ConfigKey(String.class, "ott_providers"),
            new ConfigKey(Boolean.class, "preferred_streaming_apps_filter"),
            new ConfigKey(Integer.class, "min_supported_version_code")
    );

    /**
     * Keeps the information of client config key i.e. its name and data type.
     */
    public static final class ConfigKey
    {
        /**
         * The exact JSON field name, matched case-sensitively by JSONObject.has and the typed
         * getters, and reused unchanged as the key under which the override value is stored in the
         * configuration map. A name that differs only in case, such as Enable_VOD, would not match
         * the enable_vod entry.
         */
        public final String key;
        /**
         * A raw Class used only as a tag that selects the getter. The overrider compares it with
         * equals against the six boxed or JSON classes, so a primitive class such as int.class or
         * a subclass matches none of them and falls into the warning branch. The type also decides
         * the Java type of the stored value: Integer.class yields an Integer from getInt,
         * JSONArray.class a JSONArray from getJSONArray, and so on.
         */
        public final Class type;

        /**
         * Takes the type first and the name second, and checks neither argument for null, so a
         * null is stored as given. Both fields are final, so an entry cannot change after
         * construction and the shared list's contents stay as declared.
         */
        public ConfigKey(Class configKeyType, String configKeyName)
        {
            key = configKeyName;
            type = configKeyType;
        }

        /**
         * Gives the readable form used when an entry is logged, notably by the overrider's warning
         * for a type it doesn't recognise. For new ConfigKey(Integer.class, "max_search_items") it
         * returns "Entry {key=max_search_items, class=Integer}".
         */
        @Override
        public final String toString()
        {
            // getSimpleName drops the package, so JSONObject.class prints as JSONObject rather
            // than org.json.JSONObject. A null type makes this line throw NullPointerException,
            // while a null key prints as the text null.
            return "Entry {key=" + key + ", class=" + type.getSimpleName() + '}';
        }
    }
}
