package streams;

/** One stream a player plays: the stream's id and its URL. */
public final class StreamItem {
    public final String streamId;
    public final String url;

    public StreamItem(String streamId, String url) {
        this.streamId = streamId;
        this.url = url;
    }

    public String getStreamId() {
        return streamId;
    }
}
