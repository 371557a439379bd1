// Stand-in of React Native's ViewManager (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Makes the native views of one JavaScript component type, as the UIManager asks: createView,
 * updateProperties through the @ReactProp setters by prop name, and onDropViewInstance.
 */
public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void updateProperties(T view, ReadableMap props) {
    for (String name : props.toHashMap().keySet()) {
      Method setter = findSetter(name);
      if (setter == null) {
        continue;
      }
      Class<?> type = setter.getParameterTypes()[1];
      Object value;
      if (type == boolean.class) {
        value = props.getBoolean(name);
      } else if (type == int.class) {
        value = props.getInt(name);
      } else if (type == double.class) {
        value = props.getDouble(name);
      } else if (type == String.class) {
        value = props.getString(name);
      } else {
        value = props.getMap(name);
      }
      try {
        setter.invoke(this, view, value);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new RuntimeException("Error while updating property '" + name + "' of a view managed by: " + getName(), e);
      }
    }
  }

  private Method findSetter(String propName) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(propName)) {
        return method;
      }
    }
    return null;
  }

  public void onDropViewInstance(T view) {
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
