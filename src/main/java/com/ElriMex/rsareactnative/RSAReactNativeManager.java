/*
 * Registers a React Native view manager that exposes a blank Android View under the name
 * RSAReactNative.
 */
package com.ElriMex.rsareactnative;

import com.facebook.react.uimanager.annotations.ReactProp;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RSAReactNativeManager extends SimpleViewManager<View> {
  /**
   * JavaScript code looks up this native component by this exact string, which getName returns.
   */
  public static final String REACT_CLASS = "RSAReactNative";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public View createViewInstance(ThemedReactContext context) {
    // Each mounted component gets its own new View, built on the themed context.
    return new View(context);
  }

  @ReactProp(name = "exampleProp")
  public void setExampleProp(View view, String value) {
    // nothing to do here
  }
}
