/*
 * Shared helper for the tests. start boots the MIDlet in MicroEmulator on a 240 by 320 device and
 * waits up to 10 s for it to appear. It then swaps in a proxy emulator that records each
 * platformRequest argument in requests and sets destroyed on notifyDestroyed, without passing
 * either call on. waitFor polls a condition against a deadline, and field reads private fields by
 * reflection.
 */
package peldato;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

// Starts the real MIDlet in MicroEmulator's headless mode, once per test JVM, and notes what it asks of the phone
final class GameDriver {

    static final Vector requests = new Vector();
    static boolean destroyed;

    static Midlet start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "peldato.Midlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null, 10000);
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    // platformRequest answers true without opening anything, so tests can read the
                    // requested link from requests; every other call goes to the emulator captured
                    // above.
                    if (method.getName().equals("platformRequest")) {
                        requests.addElement(args[0]);
                        return true;
                    } else if (method.getName().equals("notifyDestroyed")) {
                        destroyed = true;
                        return null;
                    }
                    return method.invoke(emulator, args);
                }));
        return (Midlet) MIDletBridge.getCurrentMIDlet();
    }

    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so it is tried at least once even with
            // a zero timeout; polling runs every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Passing null as the target reads a static field.
     */
    static Object field(Class type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
