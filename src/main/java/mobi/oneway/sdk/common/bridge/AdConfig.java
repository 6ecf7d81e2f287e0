package mobi.oneway.sdk.common.bridge;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A native method waiting for the page's answer, with the object it runs on (null for a static
 * method) and an id that is unique in this process.
 */
public class AdConfig {
    /**
     * Shared by every instance. incrementAndGet keeps ids unique across threads, and the first id
     * is "1".
     */
    private static final AtomicLong nextId = new AtomicLong();

    private final Method method;
    private final Object host;
    private final String id;

    public AdConfig(Method method, Object host) {
        this.method = method;
        this.host = host;
        this.id = String.valueOf(nextId.incrementAndGet());
    }

    public String getId() {
        return id;
    }

    public Object invoke(Object... values) throws Exception {
        // host is null for a static method. The values must fit the method's parameters, or invoke
        // throws.
        return method.invoke(host, values);
    }
}
