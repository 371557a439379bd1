/*
 * Sends playback events from the native view to JS through RCTEventEmitter, addressed by the view
 * id given to setViewId. Times arrive in milliseconds and are sent in seconds.
 */
package com.evrenor.reactnative.videoplayer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class VideoEventEmitter {
    public static final String[] EVENTS = {
            "onVideoLoad", "onVideoProgress", "onVideoEnd", "onVideoError", "onPlayPlayer", "onPausePlayer"
    };

    public final RCTEventEmitter eventEmitter;
    /**
     * Stays -1 until the view's setId runs.
     */
    public int viewId = -1;

    public VideoEventEmitter(final ReactContext reactContext) {
        eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    }

    public final void receiveEvent(final String type, final WritableMap event) {
        eventEmitter.receiveEvent(viewId, type, event);
    }

    public void setViewId(final int id) {
        viewId = id;
    }

    public void load(final double duration, final double currentPosition, final int width, final int height) {
        final WritableMap event = Arguments.createMap();
        // For example, 125000 ms becomes 125.0.
        event.putDouble("duration", duration / 1000D);
        event.putDouble("currentPosition", currentPosition / 1000D);

        final WritableMap size = Arguments.createMap();
        size.putInt("width", width);
        size.putInt("height", height);
        event.putMap("size", size);


        // EVENTS is indexed by position, so its order must not change: 0 is load, 1 progress, 2
        // end, 4 play and 5 pause.
        receiveEvent(EVENTS[0], event);
    }

    public void progress(final double duration, final double currentPosition) {
        final WritableMap event = Arguments.createMap();
        event.putDouble("duration", duration / 1000D);
        event.putDouble("currentPosition", currentPosition / 1000D);
        receiveEvent(EVENTS[1], event);
    }

    public void end(final double duration, final double currentPosition) {
        final WritableMap event = Arguments.createMap();
        event.putDouble("duration", duration / 1000D);
        event.putDouble("currentPosition", currentPosition / 1000D);
        receiveEvent(EVENTS[2], event);
    }

    public void play() {
        // The payload is empty; the event name alone carries the meaning. In this code, play and
        // pause are called only from the notification's custom actions.
        receiveEvent(EVENTS[4], Arguments.createMap());
    }

    public void pause() {
        receiveEvent(EVENTS[5],Arguments.createMap());
    }
}
