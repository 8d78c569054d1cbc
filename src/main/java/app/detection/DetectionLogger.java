/*
 * Keeps timestamped key-value events in memory while logging is enabled and mirrors each one to
 * the debug log. It can then turn the collected entries into a JSON array stored under a key the
 * caller picks. Subclasses call recordEvent during their checks and call buildJson once at the end
 * to export the entries.
 */
package app.detection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DetectionLogger {
  private List<String> logEntries = new ArrayList<>();
  private boolean enabled;

  DetectionLogger(boolean enableLogging) {
    enabled = enableLogging;
  }

  protected void recordEvent(String key, String value) {
    if(enabled) {
      if (logEntries != null) {
        // Each entry has the form millis-key-value, so key 2007 with value 3 gives something like
        // 1712-2007-3.
        logEntries.add(System.currentTimeMillis() + "-" + key + "-" + value);
      }
      logDebug("LogCollector", key, value);
    }
  }


  protected String buildJson(String key) {
    try {
      JSONObject object = new JSONObject();
      JSONArray array = new JSONArray();

      if (logEntries != null) {
        for (String entry : logEntries) {
          array.put(entry);
        }
      }
      object.put(key, array);
      return object.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Null comes back only when building the JSON threw an exception.
    return null;
  }

  protected boolean isEnabled() {
    return enabled;
  }

  protected void logDebug(String tag, String key, String value) {
    if(enabled) {
      Logger.debug(tag, key + "@" + value + "@1");
    }
  }
}
