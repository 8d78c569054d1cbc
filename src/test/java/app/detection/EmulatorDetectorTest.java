/*
 * Tests the tiered emulator detector under Robolectric. Before each test, an emulator package is
 * installed in the shadow package manager and a signature file is created, so the package and file
 * tiers each have a hit. Each test expects only the first tier that hits to report true, with the
 * later tiers skipped. It also pins the JSON log entry that this hit produces.
 */
package app.detection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The path is relative, so the file is made in the test's working directory; cleanUp deletes it
   * so that no later test starts with it present.
   */
  private final File andyFile = new File("fstab.andy");

  @Before
  public void emulatorPackageAndFile() throws Exception {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.bluestacks";
    shadowOf(context.getPackageManager()).installPackage(info);
    andyFile.createNewFile();
  }

  @After
  public void cleanUp() {
    andyFile.delete();
  }

  @Test
  public void buildPropertyHitSkipsPackageAndFileTiers() {
    // emulatorChecks is static and shared by every test, so the finally block restores it even
    // when an assertion fails.
    EmulatorSignatures.emulatorChecks[3] = true;
    try {
      EmulatorDetector detector = new EmulatorDetector(context, true);
      assertArrayEquals(new Boolean[] {true, false, false}, detector.runChecks());
      assertTrue(detector.getLogJson(), detector.getLogJson().matches("\\{\"EmulatorDetection\":\\[\"\\d+-2007-3\"]}"));
    } finally {
      EmulatorSignatures.emulatorChecks[3] = false;
    }
  }

  @Test
  public void packageHitSkipsFileTier() {
    EmulatorDetector detector = new EmulatorDetector(context, true);
    assertArrayEquals(new Boolean[] {false, true, false}, detector.runChecks());
    assertTrue(detector.getLogJson(), detector.getLogJson().matches("\\{\"EmulatorDetection\":\\[\"\\d+-2001-1\"]}"));
  }

  @Test
  public void emulatorFileIsFoundAndLoggedUnderItsGroup() {
    // Removing the package leaves the file as the only hit, so the third tier gets to run.
    shadowOf(context.getPackageManager()).deletePackage("com.bluestacks");
    EmulatorDetector detector = new EmulatorDetector(context, true);
    assertArrayEquals(new Boolean[] {false, false, true}, detector.runChecks());
    assertTrue(detector.getLogJson(), detector.getLogJson().matches("\\{\"EmulatorDetection\":\\[\"\\d+-2004-0\"]}"));
  }

  @Test
  public void loggingOffGivesEmptyLogForAHit() {
    // With logging off, the package hit is still detected, but no entry is written to the log.
    EmulatorDetector silent = new EmulatorDetector(context, false);
    assertArrayEquals(new Boolean[] {false, true, false}, silent.runChecks());
    assertEquals("{\"EmulatorDetection\":[]}", silent.getLogJson());
  }
}
