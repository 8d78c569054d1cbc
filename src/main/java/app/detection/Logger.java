/*
 * Static helpers that pass debug, warning and error messages to android.util.Log under the given
 * tag, with errors carrying their stack trace.
 */
package app.detection;

import android.util.Log;

public abstract class Logger {

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void warn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void error(String tag, Exception exception) {
    Log.e(tag, exception.getMessage(), exception);
  }
}
