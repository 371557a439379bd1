/*
 * Wraps an ExoPlayer in a React Native view. Props set from JS are stored in fields, and ready()
 * turns them into a media source, seeks to the start position and prepares the player. Player
 * callbacks feed VideoEventEmitter: load and end fire on state changes, and progress comes from a
 * 250 ms loop run through progressHandler on the main looper. A PlayerNotificationManager and a
 * MediaSessionCompat share the same player. The notification is attached only when playbackEnabled
 * is set, and that flag also decides whether host pause and resume touch playback. Setters should
 * run before ready(), since it reads the stored URIs, position and flags once.
 */
package com.evrenor.reactnative.videoplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ExoPlayerView extends VideoPlayerView implements Player.Listener, LifecycleEventListener {
    /**
     * Shared by every instance; it accepts cookies only from the server that set them.
     */
    public static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public final ReactContext reactContext;
    /**
     * Runs on the main looper, so progress ticks and the events they emit happen on the UI thread.
     * Message code 1 is the only code used in this class.
     */
    public final Handler progressHandler;

    public final VideoEventEmitter emitter;
    /**
     * Built in ready() from videoUri, so it carries any cookie derived from that URI. The video
     * source and the caption source both use it.
     */
    public DataSource.Factory factory;

    public Uri videoUri, captionsUri;

    public SimpleExoPlayer exoPlayer;
    // UI
    public final PlayerView exoPlayerView;
    public PlayerNotificationManager playerNotificationManager;
    public MediaSessionCompat mediaSession;
    public final MediaSessionConnector mediaSessionConnector;

    /**
     * Large icon for the notification. loadBitmap fills it, and setThumbnail drops it when the URL
     * changes.
     */
    public Bitmap cachedThumbnail;

    // Runnable
    public final Runnable measureAndLayout = () -> {
        // Forces a measure with the view's current size as EXACTLY specs, then a layout at its
        // current bounds, so children such as the PlayerView get sized even if no regular layout
        // pass follows.
        measure(
                View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY)
        );
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    // Properties
    public boolean isPaused = true;
    /**
     * In seconds; ready() converts it to milliseconds.
     */
    public long initPosition = 0;
    public String title = "", thumbnail = "";

    // Config
    public boolean playbackEnabled = false, slideEnabled = false;

    /**
     * Builds the player, the PlayerView, the notification manager and the media session once. Only
     * ready() later gives the player something to play.
     */
    public ExoPlayerView(final ThemedReactContext context) {
        super(context);
        // Env
        reactContext = context;
        reactContext.addLifecycleEventListener(this);

        // Handler
        progressHandler = new Handler(Looper.getMainLooper(), message -> {
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            if (message.what == 1) {
                updateProgress();
            }

            return false;
        });

        // Emitter
        emitter = new VideoEventEmitter(context);

        // Video
        factory = null;
        videoUri = null;
        captionsUri = null;

        // ExoPlayer Configs
        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        // Puts no upper bound on video bitrate, so adaptive selection may pick any variant the
        // bandwidth estimate allows.
        trackSelector.setParameters(trackSelector
                .buildUponParameters()
                .setMaxVideoBitrate(Integer.MAX_VALUE));
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        final DefaultLoadControl loadControl = new DefaultLoadControl();

        // ExoPlayer
        exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .setLoadControl(loadControl)
                .build();
        // The view itself receives state and play-when-ready changes, which drive load, end and
        // the progress loop.
        exoPlayer.addListener(this);

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        exoPlayerView = (PlayerView) layoutInflater.inflate(R.layout.v_exoplayer, null);
        exoPlayerView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        // Built-in controls are off; playback is driven by props from JS.
        exoPlayerView.setUseController(false);
        exoPlayerView.requestFocus();
        exoPlayerView.setPlayer(exoPlayer);

        // Notification
        playerNotificationManager = new PlayerNotificationManager.Builder(getContext(), 600, "600")
                .setMediaDescriptionAdapter(new DescriptionAdapter())
                .setCustomActionReceiver(new CustomActionReceiver())
                .build();
        // Fast forward, rewind, previous and the built-in play/pause buttons are turned off. Play
        // and pause are offered instead as custom actions from CustomActionReceiver, so a tap
        // reaches JS as an event rather than changing the player directly.
        playerNotificationManager.setUseFastForwardAction(false);
        playerNotificationManager.setUseFastForwardActionInCompactView(false);
        playerNotificationManager.setUseRewindAction(false);
        playerNotificationManager.setUseRewindActionInCompactView(false);
        playerNotificationManager.setUsePreviousAction(false);
        playerNotificationManager.setUsePreviousActionInCompactView(false);
        playerNotificationManager.setUsePlayPauseActions(false);

        // Media Session
        mediaSession = new MediaSessionCompat(getContext(), "ExoPlayer");
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(exoPlayer);
        // Links the notification to the session so that system media controls use it.
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        // Layout Params
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        // Finalize View Hierarchy
        addViewInLayout(exoPlayerView, 0, lp);
    }

    @Override
    public void setVideoUri(final Uri uri) {
        videoUri = uri;
    }

    @Override
    public void setCaptionsUri(final Uri uri) {
        captionsUri = uri;
    }

    @Override
    public void setShowCaptions(final boolean showCaptions) {
        // getSubtitleView can return null, and the toggle is skipped in that case.
        final FrameLayout subs = exoPlayerView.getSubtitleView();
        if (subs != null) {
            subs.setVisibility(showCaptions ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void setPaused(final boolean p) {
        isPaused = p;

        // In STATE_ENDED the flag is stored but not applied; seekTo is what restarts an ended
        // video.
        if (exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_ENDED) {
            exoPlayer.setPlayWhenReady(!isPaused);
        }
    }

    @Override
    public void setInitPosition(final long p) {
        initPosition = p;
    }

    @Override
    public void seekTo(final long p) {
        if (exoPlayer != null) {
            // p is in milliseconds and is passed through unchanged.
            exoPlayer.seekTo(p);

            if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                // Seeking from the end resumes playback whatever isPaused holds.
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void setTitle(final String t) {
        title = t;
    }

    @Override
    public void setThumbnail(final String t) {
        // A new thumbnail drops the cached icon, so the notification loads the new one.
        if (!Objects.equals(t, thumbnail)) {
            cachedThumbnail = null;
        }
        thumbnail = t;
    }

    @Override
    public void setPlaybackEnabled(final boolean p) {
        playbackEnabled = p;
    }

    @Override
    public void setSlideEnabled(final boolean s) {
        slideEnabled = s;

        if (!slideEnabled) {
            // When sliding is off, the session gets a queue navigator whose description carries a
            // duration extra of -1 for every window. Calling this with true leaves any navigator
            // already set in place.
            mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
                @NonNull
                @Override
                public MediaDescriptionCompat getMediaDescription(@NonNull Player player, int windowIndex) {
                    final Bundle extras = new Bundle();
                    extras.putInt(MediaMetadataCompat.METADATA_KEY_DURATION, -1);

                    return new MediaDescriptionCompat.Builder().setExtras(extras).build();
                }
            });
        }
    }

    @Override
    public void ready() {
        // Order matters here. The factory must exist before the source builders use it, and
        // prepare() comes last, after the source, the play flag and the start position are set.
        // For example, an initPosition of 90 seeks to 90000 ms.
        factory = buildDataSource();
        final MediaSource videoSource = buildVideoSource();
        final MediaSource captionSource = buildCaptionSource();
        // Captions are side-loaded by merging a separate text source with the video.
        final MediaSource source = captionSource != null ? new MergingMediaSource(videoSource, captionSource) : videoSource;
        exoPlayer.setMediaSource(source);
        exoPlayer.setPlayWhenReady(!isPaused);
        exoPlayer.seekTo(TimeUnit.SECONDS.toMillis(initPosition));
        if (playbackEnabled) {
            // The notification appears only when background playback is enabled.
            playerNotificationManager.setPlayer(exoPlayer);
        }
        exoPlayer.prepare();
    }

    @Override
    public void cleanUp() {
        stopPlayback();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            // Buffering and idle emit nothing.
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                // Video
                final Format videoFormat = exoPlayer.getVideoFormat();
                // When the video format is not yet known, the reported size is 0 x 0.
                final int width = videoFormat != null ? videoFormat.width : 0;
                final int height = videoFormat != null ? videoFormat.height : 0;
                final long duration = exoPlayer.getDuration();
                final long currentPosition = exoPlayer.getCurrentPosition();

                // Runs on every transition to READY, so a seek or a rebuffer emits load again, not
                // only the first start.
                emitter.load(duration, currentPosition, width, height);

                // Starts the progress loop, which updateProgress keeps going. A tick still pending
                // from before a rebuffer or seek is dropped, so only one loop runs.
                progressHandler.removeMessages(1);
                progressHandler.sendEmptyMessage(1);

                break;
            case Player.STATE_ENDED:
                // This is the last case, so falling out of the switch without a break is harmless.
                emitter.end(exoPlayer.getDuration(), exoPlayer.getCurrentPosition());
        }

    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Restarts the progress loop, which stopped while the player was paused.
        if (playWhenReady) {
            // Dropping any pending tick first keeps a single loop alive.
            progressHandler.removeMessages(1);
            progressHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Emits progress and schedules the next tick while the player is READY and set to play.
     * Otherwise the loop stops until the next STATE_READY, or until playing is set again.
     */
    public void updateProgress() {
        if (exoPlayer != null) {
            // Both checks must hold. A ready but paused player ends the loop, and so does one set
            // to play that is still buffering. While playing, a tick every 250 ms gives about four
            // progress events a second.
            if (exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady()) {
                final long duration = exoPlayer.getDuration();
                final long currentPosition = exoPlayer.getCurrentPosition();

                emitter.progress(duration, currentPosition);

                final Message message = progressHandler.obtainMessage(1);
                progressHandler.sendMessageDelayed(message, 250);
            }
        }
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // JS receives events addressed by this id, so the emitter must learn it.
        emitter.setViewId(id);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run at once, so it runs after the current call and uses the bounds
        // set by then.
        post(measureAndLayout);
    }

    @Override
    public void onHostResume() {
        // With background playback enabled, host pause and resume leave the player alone, so it
        // keeps playing. A video that JS paused stays paused.
        if (!playbackEnabled && !isPaused) {
            startPlayback();
        }
    }

    @Override
    public void onHostPause() {
        // Without background playback, leaving the app pauses the player. The isPaused field set
        // by JS is untouched, so onHostResume can resume it.
        if (!playbackEnabled) {
            pausePlayback();
        }
    }

    @Override
    public void onHostDestroy() {
        // Host destruction releases the player and unregisters this listener.
        cleanUp();
    }

    /**
     * Glide ties the load to this view. The bitmap goes to the notification and is kept, so later
     * icon requests return it at once, until the thumbnail changes. Clearing the target leaves the
     * cached copy.
     */
    public final void loadBitmap(final String url,
                                 final PlayerNotificationManager.BitmapCallback callback) {
        Glide
                .with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onBitmap(resource);
                        cachedThumbnail = resource;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public final DataSource.Factory buildDataSource() {
        // This user agent is sent with every request from either factory.
        final String userAgent = Util.getUserAgent(reactContext, "exoplayer2example");

        final String cookie = getCookieValue(videoUri);

        // When the URI has the signed-cookie parameters, an HTTP-only factory sends them as a
        // Cookie header. Otherwise the default factory, which also reads local and asset URIs, is
        // used without cookies.
        if (!cookie.equals("")) {
            final Map<String, String> requestPropertyMap = new HashMap<>();
            requestPropertyMap.put("Cookie", cookie);
            final DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            dataSourceFactory.setUserAgent(userAgent);
            dataSourceFactory.setDefaultRequestProperties(requestPropertyMap);

            return dataSourceFactory;
        }


        return new DefaultDataSourceFactory(reactContext, userAgent);
    }

    public final String getCookieValue(final Uri uri) {
        final Map<String, String> params = getParamsFromUri(uri);

        // All three parameters must be present, or no cookie is sent.
        if (params.get("Policy") == null || params.get("Signature") == null || params.get("Key-Pair-Id") == null) {
            return "";
        }

        // For example, ?Policy=a&Signature=b&Key-Pair-Id=c gives
        // "CloudFront-Policy=a;CloudFront-Signature=b;CloudFront-Key-Pair-Id=c".
        return "CloudFront-Policy=" + params.get("Policy") + ";" +
                "CloudFront-Signature=" + params.get("Signature") + ";" +
                "CloudFront-Key-Pair-Id=" + params.get("Key-Pair-Id");
    }

    public final Map<String, String> getParamsFromUri(Uri uri) {
        // Get all the query parameter names of the URI.
        Set<String> keys = uri.getQueryParameterNames();

        // Create a new Map with one entry for each query param. The key of each entry is
        // the query param name and the value of each entry will be the first value for the
        // respective query param.
        Map<String, String> params = new LinkedHashMap<>();

        for (String key : keys) {
            // The LinkedHashMap keeps the parameters in URI order.
            params.put(key, uri.getQueryParameter(key));
        }

        return params;
    }

    public final MediaSource buildVideoSource() {
        if (videoUri == null) return null;

        // The type comes from the extension of the last path segment, so query parameters do not
        // affect it. "index.m3u8" gives HLS, while "clip.mp4" or a name with no extension falls
        // through to progressive.
        final int type = Util.inferContentType(videoUri.getLastPathSegment());
        final MediaItem item = new MediaItem.Builder()
                .setUri(videoUri)
                .build();

        switch (type) {
            case C.CONTENT_TYPE_HLS:
                return new HlsMediaSource.Factory(factory)
                        .createMediaSource(item);
            case C.CONTENT_TYPE_OTHER:
            default:
                return new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(item);
        }
    }

    public final MediaSource buildCaptionSource() {
        // A WebVTT track labeled English and selected by default. C.TIME_UNSET leaves its duration
        // unknown.
        return captionsUri != null ? new SingleSampleMediaSource.Factory(factory)
                .createMediaSource(
                        new MediaItem.Subtitle(captionsUri, MimeTypes.TEXT_VTT, "en", C.SELECTION_FLAG_DEFAULT),
                        C.TIME_UNSET
                )
                : null;
    }

    /**
     * The notification and the media session are detached while the player still exists, and the
     * session is released. Afterwards exoPlayer is null, the URIs are cleared, pending ticks are
     * dropped and lifecycle callbacks stop.
     */
    public final void releasePlayer() {
        // Detached before the player is released, so the notification stops referring to it.
        if (playbackEnabled) {
            playerNotificationManager.setPlayer(null);
        }

        if (exoPlayer != null) {
            // Records the last play/pause state, so isPaused matches what the player was doing.
            isPaused = !exoPlayer.getPlayWhenReady();
            mediaSessionConnector.setPlayer(null);
            // The session is created only in the constructor, so session control ends here for
            // this view.
            mediaSession.release();
            exoPlayer.release();
            exoPlayer = null;
            factory = null;
            videoUri = null;
            captionsUri = null;
        }

        progressHandler.removeMessages(1);
        // After this, onHostResume and onHostPause no longer reach this view.
        reactContext.removeLifecycleEventListener(this);
    }

    public class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
        private DescriptionAdapter() {
        }

        @Override
        public String getCurrentContentTitle(Player player) {
            //noinspection ConstantConditions
            return title;
        }

        @Nullable
        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            return null;
        }

        @Nullable
        @Override
        public String getCurrentContentText(Player player) {
            // The notification shows no second text line.
            return "";
        }

        @Nullable
        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // The first call starts an async load and returns null. Glide later hands the bitmap
            // through callback, and later calls get the cached copy.
            if (cachedThumbnail == null) {
                loadBitmap(thumbnail, callback);
                return null;
            }

            return cachedThumbnail;
        }
    }

    public class CustomActionReceiver implements PlayerNotificationManager.CustomActionReceiver {
        public static final String ACTION_PLAY = "play";
        public static final String ACTION_PAUSE = "pause";

        private CustomActionReceiver() {
        }

        @NonNull
        @Override
        public Map<String, NotificationCompat.Action> createCustomActions(
                @NonNull Context context,
                int instanceId
        ) {
            final Map<String, NotificationCompat.Action> actionMap = new HashMap<>();

            // Play
            final Intent playIntent = new Intent(ACTION_PLAY).setPackage(context.getPackageName());
            // Both PendingIntents use the same request code, but their actions differ, so they
            // stay distinct. FLAG_CANCEL_CURRENT replaces one left over from an earlier build.
            PendingIntent playPendingIntent =
                    PendingIntent.getBroadcast(
                            context,
                            instanceId,
                            playIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action actionPlay =
                    new NotificationCompat.Action(
                            android.R.drawable.ic_media_play,
                            ACTION_PLAY,
                            playPendingIntent);
            actionMap.put(ACTION_PLAY, actionPlay);

            // Pause
            final Intent pauseIntent = new Intent(ACTION_PAUSE).setPackage(context.getPackageName());
            final PendingIntent pausePendingIntent =
                    PendingIntent.getBroadcast(
                            context,
                            instanceId,
                            pauseIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
            final NotificationCompat.Action actionPause =
                    new NotificationCompat.Action(
                            android.R.drawable.ic_media_pause,
                            ACTION_PAUSE,
                            pausePendingIntent);
            actionMap.put(ACTION_PAUSE, actionPause);
            return actionMap;
        }

        @NonNull
        @Override
        public List<String> getCustomActions(@NonNull Player player) {
            List<String> actionNames = new ArrayList<>();
            actionNames.add(ACTION_PLAY);
            actionNames.add(ACTION_PAUSE);
            // Both buttons are always listed, play first, whatever the player state.
            return actionNames;
        }

        @Override
        public void onCustomAction(
                @NonNull Player player,
                @NonNull String action,
                @NonNull Intent intent
        ) {
            // Only JS is told; the player is not changed here.
            switch (action) {
                case ACTION_PLAY:
                    emitter.play();
                    break;
                case ACTION_PAUSE:
                    emitter.pause();
                    break;
                default:
                    break;
            }
        }
    }

    public final void startPlayback() {
        // Only a buffering or ready player is resumed; idle or ended ones keep their state. The
        // screen is kept on in every case.
        int state = exoPlayer.getPlaybackState();
        switch (state) {
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                if (!exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setPlayWhenReady(true);
                }
                break;
            default:
                break;
        }
        setKeepScreenOn(true);
    }

    public final void pausePlayback() {
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
        setKeepScreenOn(false);
    }

    public final void stopPlayback() {
        // Reached through cleanUp, and so from host destroy as well.
        setKeepScreenOn(false);
        releasePlayer();
    }
}
