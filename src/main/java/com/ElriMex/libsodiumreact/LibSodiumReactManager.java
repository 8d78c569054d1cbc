/*
 * Registers a React Native view manager named LibSodiumReact whose views are plain Android View
 * instances created from the themed context, with one string prop, exampleProp.
 */
package com.ElriMex.libsodiumreact;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class LibSodiumReactManager extends SimpleViewManager<View> {
    /**
     * This is the same string that LibSodiumReactModule returns from getName, so JavaScript sees
     * both the view manager and the native module under LibSodiumReact.
     */
    public static final String REACT_CLASS = "LibSodiumReact";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public View createViewInstance(ThemedReactContext c) { return new View(c); }

    @ReactProp(name = "exampleProp")
    public void setExampleProp(View view, String val) {
    }

}
