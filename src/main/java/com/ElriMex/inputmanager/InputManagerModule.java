/*
 * A React Native native module whose getName gives "InputManager", the name JavaScript uses to
 * find it on the bridge.
 */
package com.ElriMex.inputmanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class InputManagerModule extends ReactContextBaseJavaModule {

    public InputManagerModule(ReactApplicationContext ctx) {
        super(ctx);
    }

    @Override
    public String getName() {
        return "InputManager";
    }
}
