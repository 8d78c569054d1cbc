/*
 * Runs GenericUtilityTask against a listener that records each callback. It runs once with the
 * flags the synchronous test passes and once with the pooled ones. Both runs must give the same
 * three callbacks in order: an all-false result with three entries, an empty detection log, and a
 * 36-character advertising ID. The tests also check which thread delivers the result.
 */
package app.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericUtilityTaskTest {
  /**
   * A thread-safe list and a volatile caller are used because in the pooled run the callbacks
   * write them on another thread while the test thread reads them.
   */
  private final List<String> calls = new CopyOnWriteArrayList<>();
  private final CountDownLatch done = new CountDownLatch(1);
  private volatile Thread caller;

  private final DetectionListener listener = new DetectionListener() {
    @Override
    public void onEmulatorResult(Boolean[] result) {
      caller = Thread.currentThread();
      calls.add("result " + result.length + " " + result[0] + result[1] + result[2]);
    }

    @Override
    public void onDetectionLog(String logJson) {
      calls.add("log " + logJson);
    }

    @Override
    public void onAdvertisingId(String advertisingId) {
      calls.add("id " + advertisingId.length());
      // The ID arrives last, so releasing the latch here means all three callbacks have run before
      // await returns.
      done.countDown();
    }
  };

  @Test
  public void synchronousRunReportsResultLogAndIdOnCallersThread() {
    new GenericUtilityTask(RuntimeEnvironment.getApplication(), listener, true, false).start();
    assertEquals(List.of("result 3 falsefalsefalse", "log {\"EmulatorDetection\":[]}", "id 36"), calls);
    assertEquals(Thread.currentThread(), caller);
  }

  @Test
  public void pooledRunReportsOnAnotherThread() throws Exception {
    new GenericUtilityTask(RuntimeEnvironment.getApplication(), listener, false, true).start();
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals(List.of("result 3 falsefalsefalse", "log {\"EmulatorDetection\":[]}", "id 36"), calls);
    assertNotEquals(Thread.currentThread(), caller);
  }
}
