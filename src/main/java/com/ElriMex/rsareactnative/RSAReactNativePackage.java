/*
 * A React Native package that adds no native modules and one RSAReactNativeManager view manager,
 * so JavaScript sees only its view; each call returns a new manager.
 */
package com.ElriMex.rsareactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RSAReactNativePackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext ctx) {
        return Collections.emptyList();
    }

    @Override
    public List createViewManagers(ReactApplicationContext ctx) {
        return Collections.singletonList(new RSAReactNativeManager());
    }
}
