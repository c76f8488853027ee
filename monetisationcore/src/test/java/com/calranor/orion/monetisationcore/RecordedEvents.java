/*
 * A dynamic proxy implements MonetisationEvents, so each callback, whatever its method, is printed
 * and queued as its name and arguments. await reads the queue in arrival order until the named
 * callback appears.
 */
package com.calranor.orion.monetisationcore;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A MonetisationEvents that prints every callback and keeps it, to be awaited by name.
 */
public class RecordedEvents {
    /**
     * Callbacks may be added from any thread while a test blocks on poll.
     */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    public final MonetisationEvents events = (MonetisationEvents) Proxy.newProxyInstance(MonetisationEvents.class.getClassLoader(),
            new Class<?>[]{MonetisationEvents.class}, (proxy, method, args) -> {
                System.out.println(method.getName() + Arrays.toString(args));
                calls.add(new Object[]{method.getName(), args});
                return null;
            });

    /** Waits for the callback's next call and returns its arguments. */
    public Object[] await(String callback) throws InterruptedException {
        Object[] call;
        do {
            // A 10-second timeout yields null, failing the test with the callback's name.
            call = calls.poll(10, TimeUnit.SECONDS);
            assertNotNull(callback + " was not called", call);
        } while (!call[0].equals(callback));
        return (Object[]) call[1];
    }
}
