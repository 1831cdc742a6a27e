package app.construction;

/**
 * Tells whether the program runs on a Java of version 1.1, which has no thread-local storage.
 */
public class NativeCheck {

    public static boolean detect() {
        return System.getProperty("java.version", "").startsWith("1.1");
    }
}
