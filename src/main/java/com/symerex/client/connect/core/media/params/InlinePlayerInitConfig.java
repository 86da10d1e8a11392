package com.symerex.client.connect.core.media.params;

/**
 * The "inlineplayer_config" client configuration of the inline preview player: whether previews
 * decode with the hardware decoder, and whether the secure video path is turned off for them.
 */
public final class InlinePlayerInitConfig {
    public boolean useHardwareVideoDecoder = true;
    public boolean disableSecureVideoPath = false;

    public boolean getDisableSecureVideoPath() {
        return disableSecureVideoPath;
    }
}
