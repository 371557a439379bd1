/*
 * Connects React Native props to a native video view: each instance is created as an
 * ExoPlayerView, and each prop setter passes its value to the matching VideoPlayerView method.
 * Event names from VideoEventEmitter.EVENTS are exported as direct events. The context field is
 * set by createViewInstance and read by the source setter to resolve relative paths, so it holds
 * the context of the most recently created view.
 */
package com.evrenor.reactnative.videoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoPlayerManager extends SimpleViewManager<VideoPlayerView> {

    /**
     * JavaScript looks up the native component by this name, so it must match the name used on the
     * JS side.
     */
    private static final String REACT_CLASS = "RCTVideoPlayer";
    private static final String PROP_READY = "ready";
    private static final String PROP_SRC = "source";
    private static final String PROP_SRC_URI = "uri";
    private static final String PROP_SEEK = "seek";
    private static final String PROP_PAUSED = "paused";
    private static final String PROP_POSITION = "initialPosition";
    private static final String PROP_INFOS = "infos";
    private static final String PROP_INFOS_TITLE = "title";
    private static final String PROP_INFOS_THUMBNAIL = "thumbnail";
    private static final String PROP_SLIDE_ENABLED = "slideEnabled";
    private static final String PROP_PLAYBACK_ENABLED = "playbackEnabled";
    private static final String PROP_CAPTIONS = "captions";
    private static final String PROP_CAPTIONS_URI = "uri";
    private static final String PROP_CURRENT_POSITION = "currentPosition";
    private static final String PROP_DURATION = "duration";
    private static final String PROP_SHOW_CAPTIONS = "showCaptions";
    /**
     * Each view creation overwrites this field; only the source setter reads it.
     */
    private Context context;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public VideoPlayerView createViewInstance(final ThemedReactContext reactContext) {
        context = reactContext;
        return new ExoPlayerView(reactContext);
    }

    @Override
    public void onDropViewInstance(final VideoPlayerView view) {
        // The view's own cleanUp runs before the base class handles the drop.
        view.cleanUp();
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to {registrationName: name}, so a JS prop with exactly the event's
        // name receives that event.
        final MapBuilder.Builder builder = MapBuilder.builder();
        for (final String event : VideoEventEmitter.EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @ReactProp(name = PROP_READY)
    public void setPropReady(final VideoPlayerView player, final boolean flag) {
        // The flag is never read: whenever React sets this prop, ready() is called, whether the
        // value is true or false.
        player.ready();
    }

    @ReactProp(name = PROP_SRC)
    public void setPropVideoSource(final VideoPlayerView player, final ReadableMap source) {
        String uri = null;
        if (source != null && source.hasKey(PROP_SRC_URI)) {
            uri = source.getString(PROP_SRC_URI);
        }
        // A removed source, or a missing or null uri, is ignored, so the view keeps its previous
        // source.
        if (uri == null) {
            return;
        }

        // Relative paths are resolved against the app's files directory
        if (Uri.parse(uri).getScheme() == null) {
            // A source such as "clip.mp4" becomes "<files dir>/clip.mp4". Any URI with a scheme,
            // such as http, content or asset, is left as is.
            uri = context.getFilesDir() + "/" + uri;
        }

        if (uri.contains(ContentResolver.SCHEME_FILE + ":///")) {
            uri = uri.replace(ContentResolver.SCHEME_FILE + ":///", "");
        }

        // Relative paths, including an empty string, were already prefixed with the files
        // directory, so this check only skips a uri that ends up empty after the prefix removal
        // above.
        if (!TextUtils.isEmpty(uri)) {
            final Uri u = Uri.parse(uri);
            if (u != null) {
                player.setVideoUri(u);
            }
        }
    }

    @ReactProp(name = PROP_CAPTIONS)
    public void setPropCaptionSource(final VideoPlayerView player, final ReadableMap source) {
        String uri = null;
        if (source != null && source.hasKey(PROP_CAPTIONS_URI)) {
            uri = source.getString(PROP_CAPTIONS_URI);
        }
        // Unlike the video source, the caption uri gets no relative-path or file-prefix handling
        // and is parsed as given. A missing, null or empty uri leaves the captions unchanged.
        if (!TextUtils.isEmpty(uri)) {
            final Uri u = Uri.parse(uri);
            if (u != null) {
                player.setCaptionsUri(u);
            }
        }
    }

    @ReactProp(name = PROP_SHOW_CAPTIONS)
    public void setPropShowCaption(final VideoPlayerView player, final boolean flag) {
        player.setShowCaptions(flag);
    }

    @ReactProp(name = PROP_PAUSED)
    public void setPropPaused(final VideoPlayerView player, final boolean flag) {
        player.setPaused(flag);
    }

    @ReactProp(name = PROP_POSITION)
    public void setPropPosition(final VideoPlayerView player, final int seconds) {
        // The int is widened to long, and the value stays in seconds, which is the unit the view
        // contract uses for the initial position.
        player.setInitPosition(seconds);
    }

    @ReactProp(name = PROP_SEEK)
    public void setPropSeek(final VideoPlayerView player, final double position) {
        // The (int) cast truncates any fraction before the conversion to milliseconds, so 12.9
        // becomes 12 and then 12000. Values beyond the int range saturate at Integer.MAX_VALUE or
        // MIN_VALUE before the conversion.
        player.seekTo(TimeUnit.SECONDS.toMillis((int)position));
    }

    @ReactProp(name = PROP_INFOS)
    public void setPropInfos(final VideoPlayerView player, final ReadableMap infos) {
        // Keys that are absent, or a removed infos prop, fall back to false or an empty string.
        // Omitting a key therefore resets that value.
        player.setSlideEnabled(infos != null && infos.hasKey(PROP_SLIDE_ENABLED) && infos.getBoolean(PROP_SLIDE_ENABLED));
        player.setTitle(infos != null && infos.hasKey(PROP_INFOS_TITLE) ? infos.getString(PROP_INFOS_TITLE) : "");
        player.setThumbnail(infos != null && infos.hasKey(PROP_INFOS_THUMBNAIL) ? infos.getString(PROP_INFOS_THUMBNAIL) : "");
    }

    @ReactProp(name = PROP_PLAYBACK_ENABLED)
    public void setPropPlaybackEnabled(final VideoPlayerView player, final boolean flag) {
        player.setPlaybackEnabled(flag);
    }
}
