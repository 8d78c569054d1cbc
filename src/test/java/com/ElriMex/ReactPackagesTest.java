/*
 * Loads each React Native package with a ReactApplicationContext over the Robolectric application
 * and checks what it contributes. It checks the names of the native modules and view managers, the
 * LibSodiumReact module's constants and measureLayout reply, and that each view manager builds a
 * plain android View.
 */
package com.ElriMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ElriMex.inputmanager.InputManagerPackage;
import com.ElriMex.libsodiumreact.LibSodiumReactManager;
import com.ElriMex.libsodiumreact.LibSodiumReactModule;
import com.ElriMex.libsodiumreact.LibSodiumReactPackage;
import com.ElriMex.rsareactnative.RSAReactNativeManager;
import com.ElriMex.rsareactnative.RSAReactNativePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactPackagesTest {
  private final ReactApplicationContext rac = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  /**
   * The same bridge context is both the base context and the React context of the themed context
   * that view creation needs.
   */
  private final ThemedReactContext themed = new ThemedReactContext(rac, rac);

  /**
   * Joins the getName results with commas, so two modules named A and B give "A,B". View managers
   * also pass the NativeModule cast, since React Native's ViewManager is a NativeModule.
   */
  private static String names(List<?> modules) {
    List<String> names = new ArrayList<>();
    for (Object module : modules) {
      names.add(((NativeModule) module).getName());
    }
    return String.join(",", names);
  }

  @Test
  public void inputManagerPackageHasOneModuleAndNoViews() {
    InputManagerPackage reactPackage = new InputManagerPackage();
    assertEquals("InputManager", names(reactPackage.createNativeModules(rac)));
    assertTrue(reactPackage.createViewManagers(rac).isEmpty());
  }

  @Test
  public void libSodiumReactModuleAnswersTheBridge() {
    List<?> modules = new LibSodiumReactPackage().createNativeModules(rac);
    assertEquals("LibSodiumReact", names(modules));
    LibSodiumReactModule module = (LibSodiumReactModule) modules.get(0);
    assertEquals(Map.of("EXAMPLE_CONSTANT", "example"), module.getConstants());
    // Called only to show that it returns without throwing.
    module.exampleMethod();

    List<String> calls = new ArrayList<>();
    // A dynamic proxy plays the JavaScript promise: every method called on it is recorded as its
    // name plus its first argument, so the assertion would catch a reject or a second settle.
    Promise promise = (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> calls.add(method.getName() + " " + args[0]));
    module.measureLayout(1, 2, promise);
    assertEquals(List.of("resolve Bala Bala Bala Bala Bala Bala Bala Bala"), calls);
  }

  @Test
  public void libSodiumReactManagerCreatesPlainView() {
    List<?> managers = new LibSodiumReactPackage().createViewManagers(rac);
    assertEquals("LibSodiumReact", names(managers));
    // Comparing getClass requires exactly View, not a subclass.
    assertEquals(View.class, ((LibSodiumReactManager) managers.get(0)).createViewInstance(themed).getClass());
  }

  @Test
  public void rsaReactNativePackageHasOnlyItsPlainView() {
    RSAReactNativePackage reactPackage = new RSAReactNativePackage();
    assertTrue(reactPackage.createNativeModules(rac).isEmpty());
    List<?> managers = reactPackage.createViewManagers(rac);
    assertEquals("RSAReactNative", names(managers));
    assertEquals(View.class, ((RSAReactNativeManager) managers.get(0)).createViewInstance(themed).getClass());
  }
}
