/*
 * Static signature tables for emulator detection: file paths, package names, hardware names and
 * build-property flags. emulatorChecks is computed once, from the Build fields, when the class is
 * initialised, so its values stay fixed for the life of the process. Its indices are the values
 * EmulatorDetector logs under code 2007. The public arrays are final references, but their
 * elements can still be reassigned from outside.
 */
package app.detection;

import android.os.Build;

public abstract class EmulatorSignatures {
    /**
     * Absolute paths that EmulatorDetector probes with File.exists, logging code 2003. The order
     * of the list sets the index that gets logged.
     */
    public static final String[] qemuPaths = new String[]{"/dev/qemu_pipe", "/dev/socket/baseband_genyd", "/dev/socket/genyd", "/dev/socket/qemud", "/sys/qemu_trace", "/system/lib/libc_malloc_debug_qemu.so", "/dev/bst_gps", "/dev/bst_time", "/dev/socket/bstfolderd", "/system/lib/libbstfolder_jni.so"};
    /**
     * Names looked up through PackageManager. Each name's position here is the value logged with
     * code 2001, for example 1 for the second entry.
     */
    public static final String[] emulatorPackages = new String[]{"com.google.android.launcher.layouts.genymotion", "com.bluestacks", "bluestacks", "com.bluestacks.appmart", "com.bignox.app", "com.vphone.launcher", "gg.now.accounts"};
    public static final String[] emulatorDevicePaths = new String[]{"/dev/socket/genyd", "/dev/socket/baseband_genyd", "/mnt/windows/BstSharedFolder"};
    public static final String[] goldfishHardware = new String[]{"goldfish"};
    /**
     * These are bare file names, not absolute paths, so java.io.File resolves them against the
     * process's working directory. The same holds for noxFiles and x86EmulatorFiles.
     */
    public static final String[] andyFiles = new String[]{"fstab.andy", "ueventd.andy.rc"};
    public static final String[] noxFiles = new String[]{"fstab.nox", "init.nox.rc", "ueventd.nox.rc"};
    /**
     * Each element is a null-guarded test on one Build field. contains, startsWith and equals are
     * case-sensitive unless toLowerCase is applied first. Example: a MODEL containing "google_sdk"
     * also contains "sdk", so indices 2 and 3 are both set. checkBuildProperties logs 2, the lower
     * one. Element 27 is true only when BRAND and DEVICE both start with "generic".
     */
    public static final Boolean[] emulatorChecks = new Boolean[]{(Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic")), (Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("unknown")), (Build.MODEL != null && Build.MODEL.contains("google_sdk")), (Build.MODEL != null && Build.MODEL.contains("sdk")), (Build.MODEL != null && Build.MODEL.toLowerCase().contains("droid4x")), (Build.DEVICE != null && Build.DEVICE.contains("emulator")), (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Nox")), (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Andy")), (Build.MODEL != null && Build.MODEL.contains("Emulator")), (Build.MODEL != null && Build.MODEL.contains("Android SDK built for x86")), (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Genymotion")), (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("generic")), (Build.BRAND != null && Build.BRAND.contains("generic")), (Build.MODEL != null && Build.MODEL.contains("generic")), (Build.HARDWARE != null && Build.HARDWARE.contains("generic")), (Build.HARDWARE != null && Build.HARDWARE.equals("goldfish")), (Build.HARDWARE != null && Build.HARDWARE.equals("vbox86")), (Build.PRODUCT != null && Build.PRODUCT.equals("sdk")), (Build.PRODUCT != null && Build.PRODUCT.equals("google_sdk")), (Build.PRODUCT != null && Build.PRODUCT.equals("sdk_x86")), (Build.PRODUCT != null && Build.PRODUCT.equals("vbox86p")), (Build.BOARD != null && Build.BOARD.toLowerCase().contains("nox")), (Build.BOOTLOADER != null && Build.BOOTLOADER.toLowerCase().contains("nox")), (Build.HARDWARE != null && Build.HARDWARE.toLowerCase().contains("nox")), (Build.HARDWARE != null && Build.HARDWARE.contains("vbox86")), (Build.PRODUCT != null && Build.PRODUCT.toLowerCase().contains("nox")), (Build.DEVICE != null && Build.DEVICE.contains("vbox86p")), (Build.BRAND != null && Build.BRAND.startsWith("generic") && Build.DEVICE != null && Build.DEVICE.startsWith("generic")), (Build.PRODUCT != null && Build.PRODUCT.equals("google_sdk"))};
    private static final SystemProperty[] systemProperties = new SystemProperty[]{new SystemProperty("init.svc.qemud", null), new SystemProperty("init.svc.qemu-props", null), new SystemProperty("qemu.hw.mainkeys", null), new SystemProperty("qemu.sf.fake_camera", null), new SystemProperty("qemu.sf.lcd_density", null), new SystemProperty("ro.bootloader", "unknown"), new SystemProperty("ro.bootmode", "unknown"), new SystemProperty("ro.hardware", "goldfish"), new SystemProperty("ro.kernel.android.qemud", null), new SystemProperty("ro.kernel.qemu.gles", null), new SystemProperty("ro.kernel.qemu", "1"), new SystemProperty("ro.product.device", "generic"), new SystemProperty("ro.product.model", "sdk"), new SystemProperty("ro.product.name", "sdk"), new SystemProperty("ro.serialno", null)};
    // Number related constants
    private static final String[] emulatorPhoneNumbers = new String[]{"15555215554", "15555215556", "15555215558", "15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584"};
    private static final String[] knownImeis = new String[]{"000000000000000", "e21833235b6eef10", "012345678912345"};
    private static final String[] knownImsis = new String[]{"310260000000000"};

    private static final String[] x86EmulatorFiles = new String[]{"ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"};


    /**
     * Mutable holder that pairs a property name with a value. The value may be null, as several
     * entries above pass null.
     */
    static class SystemProperty {
        public String name;
        public String value;

        public SystemProperty(String name, String value){
            this.name = name;
            this.value = value;
        }
    }

}
