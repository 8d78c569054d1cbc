/*
 * Exposes libsodium public-key box operations to React Native JavaScript: key pair and nonce
 * generation, encryption and decryption. Keys, nonces and ciphertext cross the bridge as Base64
 * strings without line wrapping, except in the New variants, which take the public key as
 * comma-separated decimal byte values. Results go back as JSON strings through successCallback and
 * failures as message strings through errorCallback. Encryption pads the message with
 * Util.prependZeros(32, …) and decryption strips it with Util.removeZeros(32, …), so ciphertext
 * from these encrypt methods pairs with these decrypt methods.
 */
package com.ElriMex.libsodiumreact;

import org.libsodium.jni.NaCl;
import org.libsodium.jni.Sodium;

import org.libsodium.jni.crypto.Util;

import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibSodiumReactModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "LibSodiumReact";
    private static final String E_LAYOUT_ERROR = "E_LAYOUT_ERROR";
    /**
     * The field is static, so it holds the context of the most recently constructed module and
     * stays null until a constructor runs.
     */
    private static ReactApplicationContext reactContext;

    public LibSodiumReactModule(ReactApplicationContext ctx) {
      super(ctx);

      reactContext = ctx;
    }

    // Function to send the event to JavaScript
   private static void emitDeviceEvent(String eventName, WritableMap eventData) {
      // Events go to JavaScript listeners on RCTDeviceEventEmitter under eventName, using the
      // static context set by the constructor.
      reactContext
         .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
         .emit(eventName, eventData);
   }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call, so JavaScript reads EXAMPLE_CONSTANT as the string
        // example.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("EXAMPLE_CONSTANT", "example");

        return constants;
    }

    /// this method is just for example
    @ReactMethod
    public void exampleMethod() {  }

    /// decryption begin
    @ReactMethod
    public void decryptNverify(
        String ct,
        String pk,
        String nonce,
        String sk,
        Callback errorCallback,
        Callback successCallback) {
        try {
          // Malformed Base64 throws IllegalArgumentException, which goes to errorCallback.
          byte[] bytesCt = Base64.decode(ct, Base64.NO_WRAP);
          byte[] serverPk = Base64.decode(pk, Base64.NO_WRAP);
          Log.d("serverPkStr", pk);
          Log.d("serverPk byte ", "" + serverPk);
          byte[] bytesNonce = Base64.decode(nonce, Base64.NO_WRAP);
          byte[] bytesSk = Base64.decode(sk, Base64.NO_WRAP);


          // In the NaCl-style crypto_box API, input and output buffers have the same length, so
          // the plaintext buffer matches the ciphertext length.
          byte[] bytesDecryptedCt = new byte[bytesCt.length];

          // The call returns 0 only when the authenticator verifies for this nonce, sender public
          // key and recipient secret key; any other value takes the error branch.
          int result = Sodium.crypto_box_open(bytesDecryptedCt, bytesCt,
          bytesCt.length, bytesNonce, serverPk, bytesSk);

          if (result == 0) {
            // The plaintext string is built from what Util.removeZeros(32, …) returns, not from the raw
            // output buffer. Encryption applies Util.prependZeros with the same 32.
            bytesDecryptedCt = Util.removeZeros(32, bytesDecryptedCt);
            // new String uses the platform default charset, which matches plainText.getBytes() on
            // the encrypting side only when both run with the same default.
            String stringDecryptedCt = new String(bytesDecryptedCt);

            JSONObject response = new JSONObject();
            // The plaintext is wrapped in a JSON object under plainText and passed as a string, so
            // JavaScript must parse it.
            response.put("plainText", stringDecryptedCt);
            successCallback.invoke(response.toString());
          } else {
            errorCallback.invoke("Unable to decrypt, mismatch signature.");
          }
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        } catch (JSONException e ) {
          errorCallback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
          errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * This method matches decryptNverify except that the public key arrives as comma-separated
     * decimal byte values, e.g. "1,2,255" becomes the bytes 1, 2 and -1.
     */
    @ReactMethod
    public void decryptNverifyNew(
        String ct,
        String pkStr,
        String nonce,
        String sk,
        Callback errorCallback,
        Callback successCallback) {
        try {
          // Each value is cast to a byte, so "255" becomes -1 and "256" becomes 0. An empty or
          // non-numeric entry throws NumberFormatException, which goes to errorCallback. An
          // empty pkStr also throws, because it splits to one empty entry.
          String[] pkstringarray = pkStr.split(",");
          byte[] bytesPublicKey = new byte[pkstringarray.length];
          for (int i = 0; i<bytesPublicKey.length;i++){
            bytesPublicKey[i] = (byte)Integer.parseInt(pkstringarray[i]);
          }
          Log.d("bytesPublicKey ", "" + bytesPublicKey);
          byte[] bytesCt = Base64.decode(ct, Base64.NO_WRAP);
          Log.d("serverPkStr", pkStr);
          byte[] bytesNonce = Base64.decode(nonce, Base64.NO_WRAP);
          byte[] bytesSk = Base64.decode(sk, Base64.NO_WRAP);


          byte[] bytesDecryptedCt = new byte[bytesCt.length];

          int result = Sodium.crypto_box_open(bytesDecryptedCt, bytesCt,
          bytesCt.length, bytesNonce, bytesPublicKey, bytesSk);

          // As in decryptNverify, the 32-byte prefix added at encryption is removed before the
          // bytes are turned into text.
          if (result == 0) {
            bytesDecryptedCt = Util.removeZeros(32, bytesDecryptedCt);
            String stringDecryptedCt = new String(bytesDecryptedCt);

            JSONObject response = new JSONObject();
            response.put("plainText", stringDecryptedCt);
            successCallback.invoke(response.toString());
          } else {
            errorCallback.invoke("Unable to decrypt, mismatch signature.");
          }
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        } catch (JSONException e ) {
          errorCallback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
          errorCallback.invoke(e.getMessage());
        }
    }

    /// decryption end

    /// encryption begin
    @ReactMethod
    public void encryptNauthenticate(
      String plainText,
      String pk,
      String sk,
      Callback errorCallback,
      Callback successCallback) {
        try {

          // getBytes uses the platform default charset, and the decrypt methods rebuild the text
          // with new String under the same default.
          byte[] bytesMessage = plainText.getBytes();

          // The length is taken after Util.prependZeros(32, …), so mlen and the ciphertext buffer both follow
          // the transformed array.
          bytesMessage = Util.prependZeros(32, bytesMessage);

          int mlen = bytesMessage.length;
          byte[] pkbytes = Base64.decode(pk, Base64.NO_WRAP);
          byte[] skbytes = Base64.decode(sk, Base64.NO_WRAP);
          // A new random 24-byte nonce is made on each call and returned with the ciphertext,
          // because decryption needs exactly this nonce.
          byte[] bytesNonce = new byte[24];
          Sodium.randombytes_buf(bytesNonce,24);

          // The ciphertext buffer has the same length as the padded message, as the NaCl-style
          // crypto_box requires.
          byte[] bytesEncryptedMessage = new byte[bytesMessage.length];



          // pkbytes is the recipient's public key and skbytes the sender's secret key; the
          // recipient decrypts with the sender's public key and its own secret key.
          if (Sodium.crypto_box(bytesEncryptedMessage, bytesMessage,
          mlen, bytesNonce, pkbytes, skbytes) != 0) {
            // A nonzero return yields only the word Failed, since the native call gives no further
            // detail.
            errorCallback.invoke("Failed");
          } else {
            JSONObject response = new JSONObject();
            // ct and nonce must both be handed back unchanged to a decrypt method.
            response.put("ct", Base64.encodeToString(bytesEncryptedMessage, Base64.NO_WRAP));
            response.put("nonce", Base64.encodeToString(bytesNonce, Base64.NO_WRAP));
            successCallback.invoke(response.toString());
          }
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        } catch (JSONException e ) {
          errorCallback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
          errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * This method matches encryptNauthenticate except that the public key is parsed from
     * comma-separated decimal byte values, as in decryptNverifyNew.
     */
    @ReactMethod
    public void encryptNauthenticateNew(
      String plainText,
      String pkStr,
      String sk,
      Callback errorCallback,
      Callback successCallback) {
        try {
          // A bad entry throws NumberFormatException, which is an IllegalArgumentException and so
          // reaches errorCallback through the last catch.
          String[] pkstringarray = pkStr.split(",");
          byte[] pkbytes = new byte[pkstringarray.length];
          for(int i = 0; i<pkbytes.length;i++){
            pkbytes[i] = (byte)Integer.parseInt(pkstringarray[i]);
          }
          Log.d("bytesPublicKey ", "" + pkbytes);
          byte[] bytesMessage = plainText.getBytes();

          bytesMessage = Util.prependZeros(32, bytesMessage);

          int mlen = bytesMessage.length;
          byte[] skbytes = Base64.decode(sk, Base64.NO_WRAP);
          byte[] bytesNonce = new byte[24];
          Sodium.randombytes_buf(bytesNonce,24);

          byte[] bytesEncryptedMessage = new byte[bytesMessage.length];



          if (Sodium.crypto_box(bytesEncryptedMessage, bytesMessage,
          mlen, bytesNonce, pkbytes, skbytes) != 0) {
            errorCallback.invoke("Failed");
          } else {
            JSONObject response = new JSONObject();
            response.put("ct", Base64.encodeToString(bytesEncryptedMessage, Base64.NO_WRAP));
            response.put("nonce", Base64.encodeToString(bytesNonce, Base64.NO_WRAP));
            successCallback.invoke(response.toString());
          }
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        } catch (JSONException e ) {
          errorCallback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
          errorCallback.invoke(e.getMessage());
        }
    }
    /// encryption end

    /// generating keys begin
    @ReactMethod
    public void initKey(int sbytes, Callback errorCallback, Callback successCallback) {
        // NaCl.sodium() runs before any Sodium call in this method.
        NaCl.sodium();

        // These are the 32-byte public and secret key sizes of crypto_box, which the encrypt and
        // decrypt methods expect after Base64 decoding.
        byte[] pk = new byte[32];
        byte[] sk = new byte[32];
        Sodium.crypto_box_keypair(pk, sk);
        byte[] nonce = new byte[24];
        Sodium.randombytes_buf(nonce, 24);

        JSONObject keys = new JSONObject();
        try {
          keys.put("pk", Base64.encodeToString(pk, Base64.NO_WRAP));
          keys.put("sk", Base64.encodeToString(sk, Base64.NO_WRAP));
        } catch (JSONException e) {}
        // Only an exception thrown while invoking successCallback reaches errorCallback here.
        try {
          successCallback.invoke(keys.toString());
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        }
    }
    /// generating keys end

    @ReactMethod
    public void getNonce(Callback errorCallback, Callback successCallback) {
        // The method returns a random 24-byte nonce, Base64-encoded without wrapping, as a JSON
        // string under the key nonce.
        try {
          byte[] nonce = new byte[24];
          Sodium.randombytes_buf(nonce,24);
          JSONObject response = new JSONObject();
          response.put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));

          successCallback.invoke(response.toString());
        } catch (IllegalViewOperationException e) {
          errorCallback.invoke(e.getMessage());
        } catch (JSONException e) {
          errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * The promise always resolves with a fixed string and tag and ancestorTag are not read; this
     * is the only method here that answers through a Promise instead of callbacks.
     */
    @ReactMethod
    public void measureLayout(
      int tag,
      int ancestorTag,
      Promise promise) {

        try {
          promise.resolve("Bala Bala Bala Bala Bala Bala Bala Bala");
        } catch (IllegalViewOperationException e) {
          promise.reject(E_LAYOUT_ERROR, e);
        }
    }

}
