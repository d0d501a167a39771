/*
 * Reports the loader target as the fixed string "fabric"; nothing is detected at runtime.
 */
package architectury_inject_exposurespace_common_52ea08729f43405a82d52369fc8fd5e8_095a3641612658f6644de64dec7d37a6f99ebc3033104a819ac3d17bc07450d5exposurespacecommon140devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        // This is the Fabric build.
        return "fabric";
    }
}
