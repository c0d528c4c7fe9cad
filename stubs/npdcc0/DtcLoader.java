// Stand-in for the native packer runtime (npdcc0): there is no packed native library, so no native method is bound.
package npdcc0;

public class DtcLoader {
    public static void registerNativesForClass(int index, Class<?> cls) {
    }
}
