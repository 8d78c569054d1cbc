/*
 * Stand-in for Google Play Services' advertising-ID client, an ad service that is not served:
 * only the members the project calls. It gives one random ID per process, as a device gives one.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
  private static final Info INFO = new Info(UUID.randomUUID().toString());

  public static Info getAdvertisingIdInfo(Context context) {
    return INFO;
  }

  public static final class Info {
    private final String id;

    Info(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
