/*
 * Calls LibSodiumReactModule's callback-style crypto methods the way the bridge does. Two key
 * pairs are made before each test. A message is boxed with the recipient's public key and the
 * sender's secret key, then opened with the sender's public key and the recipient's secret key.
 * This runs in both the Base64 and the comma-separated decimal key formats. Failures are read back
 * through one shared error callback, and the tests pin its messages exactly.
 */
package com.ElriMex.libsodiumreact;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibSodiumReactModuleTest {
  private static final String TEXT = "Grüße, Bob";
  private LibSodiumReactModule module;
  private JSONObject alice;
  private JSONObject bob;
  private final List<Object> errors = new ArrayList<>();
  /**
   * Every call shares this one error callback, which queues its first argument in errors.
   */
  private final Callback error = args -> errors.add(args[0]);

  /** Runs one bridge call and returns its success payload as JSON. */
  private interface Call {
    void run(Callback success) throws Exception;
  }

  /**
   * Fails if any error was queued, and throws IndexOutOfBoundsException if success was never
   * called; only the first success payload is parsed.
   */
  private JSONObject call(Call call) throws Exception {
    List<Object> results = new ArrayList<>();
    call.run(args -> results.add(args[0]));
    assertEquals(List.of(), errors);
    return new JSONObject((String) results.get(0));
  }

  /**
   * The success callback throws, so a call that succeeds fails the test; removing the message
   * keeps errors empty for the next call helper.
   */
  private String error(Call call) throws Exception {
    call.run(args -> { throw new AssertionError("success " + args[0]); });
    return (String) errors.remove(0);
  }

  private static int length(JSONObject json, String key) throws Exception {
    return Base64.decode(json.getString(key), Base64.NO_WRAP).length;
  }

  /**
   * Writes the decoded key as signed byte values joined by commas, the form the New variants take
   * for public keys: bytes 0x01 0xFF give "1,-1".
   */
  private static String decimals(String base64) {
    List<String> values = new ArrayList<>();
    for (byte b : Base64.decode(base64, Base64.NO_WRAP)) {
      values.add(String.valueOf(b));
    }
    return String.join(",", values);
  }

  @Before
  public void twoParties() throws Exception {
    ReactApplicationContext rac = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    module = (LibSodiumReactModule) new LibSodiumReactPackage().createNativeModules(rac).get(0);
    alice = call(success -> module.initKey(0, error, success));
    bob = call(success -> module.initKey(0, error, success));
  }

  @Test
  public void keysAndNonceHaveTheirLengths() throws Exception {
    // The expected sizes after Base64 decoding are 32 bytes for each key and 24 bytes for the
    // nonce.
    assertEquals(32, length(alice, "pk"));
    assertEquals(32, length(alice, "sk"));
    assertEquals(24, length(call(success -> module.getNonce(error, success)), "nonce"));
  }

  @Test
  public void base64KeysEncryptAndDecrypt() throws Exception {
    JSONObject box = call(success -> module.encryptNauthenticate(TEXT, bob.getString("pk"), alice.getString("sk"), error, success));
    assertEquals(24, length(box, "nonce"));
    JSONObject opened = call(success -> module.decryptNverify(box.getString("ct"), alice.getString("pk"), box.getString("nonce"), bob.getString("sk"), error, success));
    assertEquals(TEXT, opened.getString("plainText"));
  }

  @Test
  public void decimalKeysEncryptAndDecrypt() throws Exception {
    JSONObject box = call(success -> module.encryptNauthenticateNew(TEXT, decimals(bob.getString("pk")), alice.getString("sk"), error, success));
    JSONObject opened = call(success -> module.decryptNverifyNew(box.getString("ct"), decimals(alice.getString("pk")), box.getString("nonce"), bob.getString("sk"), error, success));
    assertEquals(TEXT, opened.getString("plainText"));
  }

  @Test
  public void changedCiphertextOrWrongKeyIsRefused() throws Exception {
    JSONObject box = call(success -> module.encryptNauthenticate(TEXT, bob.getString("pk"), alice.getString("sk"), error, success));
    byte[] ct = Base64.decode(box.getString("ct"), Base64.NO_WRAP);
    // Flipping the lowest bit of the last ciphertext byte must make authentication fail.
    ct[ct.length - 1] ^= 1;
    String changed = Base64.encodeToString(ct, Base64.NO_WRAP);
    String mismatch = "Unable to decrypt, mismatch signature.";
    assertEquals(mismatch, error(success -> module.decryptNverify(changed, alice.getString("pk"), box.getString("nonce"), bob.getString("sk"), error, success)));
    // The unchanged box is opened with the recipient's own public key given as the sender's, which
    // yields the same mismatch message.
    assertEquals(mismatch, error(success -> module.decryptNverifyNew(box.getString("ct"), decimals(bob.getString("pk")), box.getString("nonce"), bob.getString("sk"), error, success)));
  }

  @Test
  public void malformedKeysReachTheErrorCallback() throws Exception {
    String pk = bob.getString("pk");
    String sk = alice.getString("sk");
    // Dropping the first character leaves text that the Base64 decoder rejects.
    String cut = pk.substring(1);
    assertEquals("bad base-64", error(success -> module.encryptNauthenticate(TEXT, cut, sk, error, success)));
    assertEquals("bad base-64", error(success -> module.decryptNverify(cut, pk, cut, sk, error, success)));
    // Bad decimal keys fail with the number parser's message: the empty key, and the "x" in "1,x",
    // each reach the error callback as text.
    assertEquals("For input string: \"\"", error(success -> module.encryptNauthenticateNew(TEXT, "", sk, error, success)));
    assertEquals("For input string: \"x\"", error(success -> module.decryptNverifyNew(pk, "1,x", pk, sk, error, success)));
  }
}
