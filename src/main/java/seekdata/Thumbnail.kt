package seekdata

/** One seek thumbnail: the image [file] shown at [time] (seconds). */
class Thumbnail(@JvmField val time: Int, @JvmField val file: String)
