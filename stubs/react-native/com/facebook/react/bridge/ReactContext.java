// Stand-in of React Native's ReactContext (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The context of a running React application: it tells its LifecycleEventListeners of the host
 * activity's resume, pause and destroy, keeps the current activity, and hands calls of JavaScript
 * modules to the JavaScript side on its own thread.
 */
public class ReactContext extends ContextWrapper {
  private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final Map<Class<?>, Object> mJSModules = new ConcurrentHashMap<>();
  private final ExecutorService mJSThread = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "mqt_js");
    thread.setDaemon(true);
    return thread;
  });
  private WeakReference<Activity> mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity == null ? null : mCurrentActivity.get();
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    mCurrentActivity = null;
    for (LifecycleEventListener listener : mLifecycleEventListeners) {
      listener.onHostDestroy();
    }
  }

  /** The JavaScript side's implementation of a module, which receives its calls. */
  public <T> void registerCallableModule(Class<T> moduleInterface, T implementation) {
    mJSModules.put(moduleInterface, implementation);
  }

  /**
   * Each call is queued to the JavaScript thread and reaches the implementation that the
   * JavaScript side registered by then; with none registered, the call is dropped.
   */
  public <T> T getJSModule(Class<T> moduleInterface) {
    Object proxy = Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
        (self, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          mJSThread.execute(() -> {
            Object implementation = mJSModules.get(moduleInterface);
            if (implementation == null) {
              return;
            }
            try {
              method.invoke(implementation, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
              throw new RuntimeException(e);
            }
          });
          return null;
        });
    return moduleInterface.cast(proxy);
  }
}
