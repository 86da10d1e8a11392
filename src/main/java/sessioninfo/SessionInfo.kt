package sessioninfo

/**
 * One stream session of a player: the URL it plays and when it started and ended (epoch ms, 0
 * while unknown).
 */
class SessionInfo {
    @JvmField var url: String? = null
    @JvmField var startTime: Long = 0L
    @JvmField var endTime: Long = 0L

    override fun toString(): String = "SessionInfo(url=$url, startTime=$startTime, endTime=$endTime)"
}
