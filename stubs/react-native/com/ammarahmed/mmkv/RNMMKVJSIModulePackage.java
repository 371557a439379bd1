// Stand-in of react-native-mmkv-storage's JSI package (a React Native library whose storage is
// native code installed into the JavaScript engine, which can't run on this JVM).
package com.ammarahmed.mmkv;

import com.facebook.react.bridge.JSIModulePackage;

public class RNMMKVJSIModulePackage implements JSIModulePackage {
}
