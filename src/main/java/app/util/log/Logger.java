package app.util.log;

/**
 * No-op logging hook.
 */
public class Logger {
    /**
     * Takes a name and value and discards both; callers see no effect.
     */
    public static void log(String name, String value) {
    }
}
