// Stand-in of React Native's SimpleViewManager (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.uimanager;

import android.view.View;

/** A ViewManager of views that lay out no children of their own. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Void> {
}
