/*
 * A React Native package the host loads to get one LibSodiumReactModule bound to the given context
 * and one LibSodiumReactManager view manager; each call builds new instances.
 */
package com.ElriMex.libsodiumreact;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class LibSodiumReactPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext ctx) {
        return Collections.singletonList(new LibSodiumReactModule(ctx));
    }

    @Override
    public List createViewManagers(ReactApplicationContext ctx) {
        return Collections.singletonList(new LibSodiumReactManager());
    }
}
