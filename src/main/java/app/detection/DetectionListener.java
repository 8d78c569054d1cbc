package app.detection;

/**
 * Handed in by the caller of GenericUtilityTask.
 */
public interface DetectionListener {
  void onEmulatorResult(Boolean[] result);

  void onDetectionLog(String logJson);

  void onAdvertisingId(String advertisingId);
}
