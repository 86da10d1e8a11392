package playrequest

/** A request to play one content item: [requests.PlaybackRequest2]. */
typealias PlaybackRequest = requests.PlaybackRequest2
