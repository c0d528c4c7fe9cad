// Stand-in for the native packer runtime (npdcc0): there is no packed native code, so the hidden class initialiser does nothing.
package npdcc0.hidden;

public class Hidden0 {
    public static void special_clinit_2_00(Class<?> cls) {
    }
}
