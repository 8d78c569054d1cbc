/*
 * Prints, rather than asserts, what a React Native host would see: each package's modules and view
 * managers, each LibSodiumReact reply as JSON in order, and the detection task's three callbacks.
 * Later steps read each reply from the field last. So they depend on the module calling its
 * callback before the call returns.
 */
package example;

import android.view.View;

import app.detection.DetectionListener;
import app.detection.GenericUtilityTask;

import com.ElriMex.inputmanager.InputManagerPackage;
import com.ElriMex.libsodiumreact.LibSodiumReactModule;
import com.ElriMex.libsodiumreact.LibSodiumReactPackage;
import com.ElriMex.rsareactnative.RSAReactNativePackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the React Native host: loads the three packages, lists their modules and views, and calls
 * LibSodiumReact as JavaScript does through the bridge; then runs app.detection as an app does.
 * Run it with: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
  /**
   * Errors are only printed, so after a failed call last still holds the previous reply.
   */
  private final Callback error = args -> System.out.println("  error: " + args[0]);
  private String last;

  /**
   * The returned callback stores its first argument in last before printing it under the given
   * label.
   */
  private Callback print(String what) {
    return args -> {
      last = (String) args[0];
      System.out.println(what + ": " + last);
    };
  }

  /**
   * Uses the same signed-byte form as the tests: Arrays.toString gives "[1, -1]", and stripping
   * brackets and spaces leaves "1,-1".
   */
  private static String decimals(String base64) {
    return Arrays.toString(android.util.Base64.decode(base64, android.util.Base64.NO_WRAP))
        .replaceAll("[\\[\\] ]", "");
  }

  @Test
  public void run() throws Exception {
    ReactApplicationContext rac = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ThemedReactContext themed = new ThemedReactContext(rac, rac);
    // Stays null unless some package yields a LibSodiumReactModule, and getConstants below would
    // then throw NullPointerException.
    LibSodiumReactModule sodium = null;
    List<ReactPackage> packages = List.of(new InputManagerPackage(), new LibSodiumReactPackage(), new RSAReactNativePackage());
    for (ReactPackage reactPackage : packages) {
      System.out.println(reactPackage.getClass().getSimpleName());
      for (Object module : reactPackage.createNativeModules(rac)) {
        System.out.println("  native module: " + ((NativeModule) module).getName());
        if (module instanceof LibSodiumReactModule) {
          sodium = (LibSodiumReactModule) module;
        }
      }
      for (Object manager : reactPackage.createViewManagers(rac)) {
        // getMethod sees only public methods, so each manager must declare createViewInstance
        // public; the raw lists give plain Objects.
        Method create = manager.getClass().getMethod("createViewInstance", ThemedReactContext.class);
        View view = (View) create.invoke(manager, themed);
        System.out.println("  view manager: " + ((NativeModule) manager).getName() + " creates " + view.getClass().getName());
      }
    }

    System.out.println("getConstants: " + sodium.getConstants());
    // Makes two key pairs, A and B. A boxes the text for B with B's public key and A's secret key,
    // and B opens it with A's public key and its own secret key.
    sodium.initKey(0, error, print("initKey A"));
    JSONObject a = new JSONObject(last);
    sodium.initKey(0, error, print("initKey B"));
    JSONObject b = new JSONObject(last);
    String text = "Hello from A to B";
    sodium.encryptNauthenticate(text, b.getString("pk"), a.getString("sk"), error, print("encryptNauthenticate \"" + text + "\""));
    JSONObject box = new JSONObject(last);
    sodium.decryptNverify(box.getString("ct"), a.getString("pk"), box.getString("nonce"), b.getString("sk"), error, print("decryptNverify"));
    // Runs the same round trip with the public keys turned into decimal form for the New variants,
    // while the secret keys, ciphertext and nonce stay Base64.
    sodium.encryptNauthenticateNew(text, decimals(b.getString("pk")), a.getString("sk"), error, print("encryptNauthenticateNew \"" + text + "\""));
    box = new JSONObject(last);
    sodium.decryptNverifyNew(box.getString("ct"), decimals(a.getString("pk")), box.getString("nonce"), b.getString("sk"), error, print("decryptNverifyNew"));
    sodium.getNonce(error, print("getNonce"));
    // The proxy promise prints whichever method the module calls and returns null, which suits the
    // promise's void methods.
    sodium.measureLayout(1, 2, (Promise) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Promise.class},
        (proxy, method, args) -> { System.out.println("measureLayout: " + method.getName() + " " + args[0]); return null; }));

    new GenericUtilityTask(RuntimeEnvironment.getApplication(), new DetectionListener() {
      @Override
      public void onEmulatorResult(Boolean[] result) {
        System.out.println("GenericUtilityTask result {build, packages, files}: " + Arrays.toString(result));
      }

      @Override
      public void onDetectionLog(String logJson) {
        System.out.println("GenericUtilityTask log: " + logJson);
      }

      @Override
      public void onAdvertisingId(String advertisingId) {
        System.out.println("GenericUtilityTask advertising ID: " + advertisingId);
      }
    }, true, true).start();
  }
}
