package app.media.url

/**
 * The media transports (for example "DASH" or "HLS5") configured for live TV, on-demand and
 * recordings. Two configurations are equal when all three match, so a change is seen by comparing.
 */
data class TransportConfig(val tv: String?, val vod: String?, val recording: String?)
