// Stand-in for the IM SDK (not served here): audio playback and recording of voice messages (none in the stand-in).
package com.netease.nimlib.media;

public final class MediaManager {
    public static void release() {
    }
}
