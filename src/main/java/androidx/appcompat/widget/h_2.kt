package androidx.appcompat.widget

/**
 * Shrinker-made holder used by the app (not part of appcompat's API). Kind 5, the only kind the
 * app builds, pairs a content data source ([c]) with the request it loads ([d_5]).
 */
class h_2(@JvmField val kind: Int, @JvmField val c: Any?, @JvmField val d_5: Any?) {
    override fun toString() = "h_2(kind=$kind, c=$c, d_5=$d_5)"
}
