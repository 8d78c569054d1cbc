/*
 * Runs emulator detection and then the advertising-ID lookup, and passes the results to a
 * listener. Both steps run either on the calling thread or as one task on a cached thread pool.
 * The context and listener are held weakly and read again at each step, so if either has been
 * collected, that step is skipped without notice. releaseResources shuts the pool down; after
 * that, an asynchronous start would be rejected by the executor.
 */
package app.detection;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GenericUtilityTask {

  private boolean runSynchronously;
  private WeakReference<Context> contextRef;
  private WeakReference<DetectionListener> listenerRef;
  private ExecutorService executor;
  private boolean enableLogging;

  public GenericUtilityTask(
      Context context, DetectionListener listener, boolean runSynchronously, boolean enableLogging) {
    contextRef = new WeakReference<>(context);
    listenerRef = new WeakReference<>(listener);
    this.runSynchronously = runSynchronously;
    executor = Executors.newCachedThreadPool();
    this.enableLogging = enableLogging;
  }

  private void fetchAdvertisingId() {
    DetectionListener listener;
    Context context;

    try{
      context = contextRef.get();
      listener = listenerRef.get();

      if (context != null && listener != null) {
        // The catch below takes Throwable, so errors such as a missing Play Services class on the
        // classpath are logged as a warning instead of propagating.
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        if(advertisingId != null){
          // The listener is called only when an ID was actually returned; a null ID produces no
          // callback.
          listener.onAdvertisingId(advertisingId);
        }
      }
    } catch(Throwable e) {
      Logger.warn("GenericUtilityTask","Exception while getting Advertisement ID:Either necessary dependency is not added or Play Services is not available");
    }
  }

  private void detectEmulator() {
    Context context;
    DetectionListener listener;
    try{
      context = contextRef.get();
      listener = listenerRef.get();
      if(context != null && listener != null) {
        EmulatorDetector emulatorDetector = new EmulatorDetector(context, enableLogging);
        // The listener gets the three flags in runChecks order, then the log JSON. The JSON may be
        // null if building it failed.
        Boolean[] detectionResult = emulatorDetector.runChecks();
        listener.onEmulatorResult(detectionResult);
        listener.onDetectionLog(emulatorDetector.getLogJson());
      }
    } catch(Exception e) {
      Logger.debug("GenericUtilityTask","Error while detecting emulator");
    }
  }


  public void start() {
    // The synchronous path runs both steps on the caller's thread, in the same order as the pooled
    // task.
    if (runSynchronously) {
      detectEmulator();
      fetchAdvertisingId();
    } else {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          detectEmulator();
          fetchAdvertisingId();
        }
      });
    }
  }

  void releaseResources() {
    try {
      Logger.debug("GenericUtilityTask", "releaseResources()");
      // shutdown lets a task that is already queued finish but refuses new ones, so a later
      // asynchronous start fails.
      if (executor != null && !this.executor.isShutdown()) {
        executor.shutdown();
      }
    } catch (Exception ex) {
      Logger.error("GenericUtilityTask", ex);
    }
  }
}
