/*
 * Decides whether the app runs on an emulator using three tiers of evidence: build-property flags,
 * installed package names, then known file paths. runChecks stops at the first tier that finds a
 * match, so the later tiers stay false. Each match records a numeric code and the index of the
 * matching signature through the inherited logger. getLogJson then exports those records.
 */
package app.detection;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class EmulatorDetector extends DetectionLogger {

  private Context context;

  public EmulatorDetector(Context context, boolean enableLogging) {
    super(enableLogging);
    this.context = context;
  }

  public Boolean[] runChecks() {
    Logger.debug("EmulatorDetection", "--Emulator CHECK START--");
    boolean buildPropertyDetected = checkBuildProperties();
    boolean packageDetection = false;
    boolean fileSystemDetection = false;
    if(!buildPropertyDetected){
      packageDetection = checkPackages();
      if(!packageDetection){
        fileSystemDetection = checkEmulatorFiles();
      }
    }
    // Fixed order: build properties, packages, files. A later flag can be true only when every
    // earlier flag is false.
    Boolean[] values = new Boolean[]{buildPropertyDetected, packageDetection, fileSystemDetection};
    Logger.debug("EmulatorDetection", "--Emulator CHECK END--");
    return values;
  }

  /**
   * Returns at the lowest set index and logs code 2007 with that index. For example, if only index
   * 3 is set, the logged value is "3".
   */
  private boolean checkBuildProperties() {
    int i = 0;
    while (true) {
      Boolean[] boolArr = EmulatorSignatures.emulatorChecks;
      if (i >= boolArr.length) {
        return false;
      }
      if (boolArr[i]) {
        recordEvent(String.valueOf(2007), String.valueOf(i));
        return true;
      }
      i++;
    }
  }

  private boolean checkEmulatorFiles() {
    // The checks short-circuit from left to right, so only the first path group that matches logs
    // its code (2003, 2002, 2004 or 2005, in that order).
    return (checkPathsExist(EmulatorSignatures.qemuPaths, 2003) ||
            checkPathsExist(EmulatorSignatures.emulatorDevicePaths, 2002) ||
            checkPathsExist(EmulatorSignatures.andyFiles, 2004) ||
            checkPathsExist(EmulatorSignatures.noxFiles, 2005));
  }

  private boolean checkPackages() {
    boolean result = false;
    if (context == null) {
      Logger.debug("EmulatorDetection", "Context is missing to identify packages");
      return false;
    }
    PackageManager packageManager = context.getPackageManager();
    String[] packages = EmulatorSignatures.emulatorPackages;
    int length = packages.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        break;
      }
      String packageName = packages[i];
      try {
        // getPackageInfo throws when the package is not installed, so the catch branch moves on to
        // the next name. A successful lookup logs code 2001 with the name's index and stops the
        // loop.
        packageManager.getPackageInfo(packageName, 0);
        recordEvent(String.valueOf(2001), String.valueOf(i));
        result = true;
        break;
      } catch (Exception unused) {
        i++;
      }
    }
    return result;
  }

  private boolean checkPathsExist(String[] paths, int code) {
    int index = 0;
    for (String str : paths) {
      if (new File(str).exists()) {
        // The index counts positions within this one array, so the same index value can appear
        // under different codes.
        recordEvent(String.valueOf(code), String.valueOf(index));
        return true;
      }
      index++;
    }
    return false;
  }

  public String getLogJson(){
    return buildJson("EmulatorDetection");
  }

}
