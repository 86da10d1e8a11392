package com.symerex.client.connect.core.media.data;

/**
 * Whether playback of the current content can resume where the user left it, and which kind of
 * content decided that.
 */
public final class ResumableContent {

    public enum Type {
        LIVE,
        CATCHUP,
        STARTOVER,
        BLACKOUT,
        OTHER
    }

    public final Type type;
    public final boolean canResume;

    public ResumableContent(Type type, boolean canResume) {
        this.type = type;
        this.canResume = canResume;
    }

    @Override
    public String toString() {
        return "ResumableContent(" + type + ", canResume=" + canResume + ")";
    }
}
