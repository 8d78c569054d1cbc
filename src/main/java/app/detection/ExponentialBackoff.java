/*
 * Schedules up to three delayed retry notifications on the Looper of the thread that created it,
 * starting at 500 ms and doubling the delay each time. scheduleRetry posts message 1420. When that
 * message fires, the handler calls back into its owner, which tells the listener whether another
 * retry is still allowed. Both links are weak references, so the listener and this object can be
 * collected while a message is still pending.
 */
package app.detection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ExponentialBackoff {

  private WeakReference<BackoffListener> listenerRef;
  private BackoffHandler handler;
  private int retryCount = 0;

  public ExponentialBackoff(BackoffListener listener) {
    if (listener == null) {
      throw new NullPointerException("BackoffNotifier shouldn't be null");
    }

    // The handler binds to the constructing thread's Looper, so a thread without one cannot
    // deliver retries.
    handler = getHandler();
    listenerRef = new WeakReference<>(listener);
  }

  private BackoffHandler getHandler() {
    if (handler == null) {
      handler = new BackoffHandler(this);
    }
    return handler;
  }

  private boolean canRetry() {
    return retryCount < 3;
  }

  private void notifyListener() {
    if (listenerRef != null && listenerRef.get() != null) {
      // canRetry is evaluated when the message is delivered, not when it is scheduled. After the
      // third scheduleRetry the count is 3, so the listener receives false.
      listenerRef.get().onRetryDecision(canRetry());
    }
  }

  private void cancelPendingRetry() {
    try {
      if (handler != null && handler.hasMessages(1420)) {
        handler.removeMessages(1420);
      }
    } catch (NullPointerException e) {
      Log.e("PlayIntegrityCheck", "Handler is null while trying to remove messages.", e);
    }
  }

  public synchronized void scheduleRetry() {
    if (!canRetry()) {
      Log.i("PlayIntegrityCheck", "Maximum retry attempts reached. No further retries.");
      // Reaching the limit calls release, which nulls the listener. After that, later
      // notifications find no listener, even if reset and scheduleRetry are called again.
      release();
      return;
    }

    retryCount++;
    // Only one retry message is pending at a time, so a new schedule replaces the earlier one.
    cancelPendingRetry();
    // The delay is 2^(count-1) * 500 ms, so retries 1, 2 and 3 wait 500, 1000 and 2000 ms.
    long delay = (long) Math.pow(2, Math.max(0, retryCount - 1)) * 500;
    getHandler().sendEmptyMessageDelayed(1420, delay);
    Log.i("PlayIntegrityCheck", "Created exponential backoff for retry #" + retryCount + " with delay of " + delay + " ms");
  }


  public void release() {
    cancelPendingRetry();
    handler = null;
    listenerRef = null;
    Log.i("PlayIntegrityCheck", "ExponentialBackoff resources released.");
  }


  public void reset() {
    cancelPendingRetry();
    // The handler and listener are kept, so the next scheduleRetry starts again at 500 ms unless
    // release has already run.
    retryCount = 0;
  }

  private static class BackoffHandler extends Handler {

    private WeakReference<ExponentialBackoff> owner;

    BackoffHandler(ExponentialBackoff b) {
      // Looper.myLooper() returns the current thread's Looper, which ties message delivery to the
      // thread that built the owner.
      super(Looper.myLooper());
      owner = new WeakReference<>(b);
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        if (msg.what == 1420 && owner != null && owner.get() != null) {
          owner.get().notifyListener();
        }
        super.handleMessage(msg);
      } catch (Exception e) {
        Log.e("PlayIntegrityCheck", "Error during backoff handling.", e);
      }
    }
  }

  public interface BackoffListener {
    void onRetryDecision(boolean shouldRetry);
  }
}
