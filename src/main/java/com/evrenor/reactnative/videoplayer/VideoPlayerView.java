package com.evrenor.reactnative.videoplayer;

import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The manager drives playback only through this contract. Seek positions passed to it are in
 * milliseconds; the initial position is in seconds.
 */
public abstract class VideoPlayerView extends FrameLayout {
    public VideoPlayerView(final ThemedReactContext context) {
        super(context);
    }

    /**
     * The manager passes milliseconds, already converted from seconds.
     */
    public abstract void seekTo(long position);

    public abstract void setPaused(boolean paused);

    public abstract void cleanUp();

    public abstract void setVideoUri(Uri uri);

    public abstract void setInitPosition(long position);

    public abstract void setTitle(String title);

    public abstract void setThumbnail(String url);

    public abstract void setSlideEnabled(boolean enabled);

    public abstract void setPlaybackEnabled(boolean enabled);

    /**
     * Called on every update of the "ready" prop.
     */
    public abstract void ready();

    public abstract void setCaptionsUri(Uri uri);

    public abstract void setShowCaptions(boolean flag);
}
