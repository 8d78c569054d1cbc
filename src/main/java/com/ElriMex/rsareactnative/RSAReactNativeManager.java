package com.ElriMex.rsareactnative;

import T2.a_2;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.T_2;

public class RSAReactNativeManager extends SimpleViewManager<View> {
  /**
   * JavaScript looks up this native view by this exact name, so renaming it breaks existing
   * callers.
   */
  public static final String REACT_CLASS = "RSAReactNative";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public View createViewInstance(T_2 context) {
    return new View(context);
  }

  /**
   * The value is accepted but ignored.
   */
  @a_2(name = "exampleProp")
  public void setExampleProp(View view, String value) {
    // nothing to do here
  }
}
