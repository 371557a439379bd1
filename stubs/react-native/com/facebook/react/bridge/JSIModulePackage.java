// Stand-in of React Native's JSIModulePackage (React Native's runtime is native code that can't run on this JVM).
package com.facebook.react.bridge;

/** A package of modules installed into the JavaScript engine itself, through JSI. */
public interface JSIModulePackage {
}
