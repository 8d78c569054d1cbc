/*
 * Drives ExponentialBackoff on Robolectric's paused main looper and records each Boolean the
 * listener gets. The listener gets true while retries remain and false when the third retry
 * releases. The delays double from 500 ms.
 */
package app.detection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExponentialBackoffTest {
  private final List<Boolean> decisions = new ArrayList<>();
  private final ExponentialBackoff.BackoffListener listener = decisions::add;
  private final ExponentialBackoff backoff = new ExponentialBackoff(listener);

  /**
   * Advances the clock to one millisecond short of delayMs, then by the last millisecond, and
   * requires exactly one new decision, so the retry must fire at delayMs and not before.
   */
  private void retryAfter(long delayMs) {
    backoff.scheduleRetry();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs - 1));
    int before = decisions.size();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals(before + 1, decisions.size());
  }

  @Test
  public void threeRetriesDoubleTheirDelayThenRelease() {
    retryAfter(500);
    retryAfter(1000);
    retryAfter(2000);
    assertEquals(List.of(true, true, false), decisions);

    // After release, neither a further retry nor a reset followed by a retry yields any decision
    // within five seconds.
    backoff.scheduleRetry();
    backoff.reset();
    backoff.scheduleRetry();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(3, decisions.size());
  }

  @Test
  public void resetRestartsTheCountAndNewerRetryReplacesPending() {
    retryAfter(500);
    retryAfter(1000);
    backoff.reset();
    retryAfter(500);

    // Two retries in a row yield one decision, and it is false, so the replaced retry still used
    // up an attempt.
    backoff.scheduleRetry();
    backoff.scheduleRetry();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(List.of(true, true, true, false), decisions);
  }
}
