package images

/** A screen that shows content posters and wallpapers through its [binding] loader. */
interface PosterLoaderHost {
    val binding: PosterImageLoader
}
