package mobi.oneway.sdk.common.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The classes whose public static methods the page may call, by their full names.
 */
public class ApiRegistry {
    /**
     * This is a concurrent map because the page's calls may read it on a thread other than the one
     * that registers.
     */
    private static final Map<String, Class> classes = new ConcurrentHashMap<>();

    public static void register(Class[] apiClasses) {
        for (Class apiClass : apiClasses) {
            // A class with the same name replaces the one registered before.
            classes.put(apiClass.getName(), apiClass);
        }
    }

    /**
     * The registered class of that name, or null.
     */
    public static Class get(String className) {
        return classes.get(className);
    }
}
