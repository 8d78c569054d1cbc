/*
 * Registers InputManagerModule as this package's only native module for the given application
 * context, and supplies no view managers.
 */
package com.ElriMex.inputmanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputManagerPackage implements ReactPackage {

    @Override
    public List createNativeModules(
                            ReactApplicationContext ctx) {
        List modules = new ArrayList<>();

        modules.add(new InputManagerModule(ctx));

        return modules;
    }

    @Override
    public List createViewManagers(ReactApplicationContext ctx) {
        // An empty list means this package adds no native UI components.
        return Collections.emptyList();
    }
}
