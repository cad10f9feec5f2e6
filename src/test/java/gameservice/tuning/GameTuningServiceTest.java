/*
 * Tests GameTuningServiceStub's proxy and asInterface against a hand-written Binder that decodes
 * each transaction into a "code:args" string. The first test shows the codes in use:
 * setPerformanceLevel 1, setFrameRateCap 2, setThermalLimit 3, getCurrentLevel 4 and
 * setBoostEnabled 5, with a boolean sent as int 1 or 0. It also shows that an exception the
 * service writes is thrown to the caller. The second test covers a null binder, a Binder that
 * handles nothing, and a stub in this process.
 */
package gameservice.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A local Binder plays the tuning service; the client reaches it through the proxy, as from another process. */
@RunWith(RobolectricTestRunner.class)
public class GameTuningServiceTest {
    /**
     * enforceInterface checks this against the interface token the proxy writes first.
     */
    private static final String DESCRIPTOR = "com.enhance.gameservice.IGameTuningService";

    /** Records "code:args" and answers each call with 100 + code, or with an exception on code 3. */
    private static class TuningService extends Binder {
        /**
         * Calls in arrival order; codes the service refuses are not recorded.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Codes outside 1..5 are unhandled: false is returned and the reply is left empty.
            if (code < 1 || code > 5) {
                return false;
            }
            // Consumes the interface token, so the loop below reads only the arguments.
            data.enforceInterface(DESCRIPTOR);
            StringBuilder call = new StringBuilder().append(code).append(':');
            // Reads every remaining int. For example, setBoostEnabled(true) gives "5:1," and
            // getCurrentLevel, which has no arguments, gives "4:".
            while (data.dataAvail() > 0) {
                call.append(data.readInt()).append(',');
            }
            calls.add(call.toString());
            // The call is recorded before the exception is written, so calls shows it.
            if (code == 3) {
                reply.writeException(new IllegalStateException("thermal limit locked"));
                return true;
            }
            reply.writeNoException();
            // For example, code 2 answers 102.
            reply.writeInt(100 + code);
            return true;
        }
    }

    @Test
    public void eachCallIsItsTransaction() throws Exception {
        TuningService service = new TuningService();
        GameTuningService client = GameTuningService.GameTuningServiceStub.asInterface(service);
        assertSame(service, client.asBinder());
        // Argument 3 yields 101, showing the result comes from the code, not the argument.
        assertEquals(101, client.setPerformanceLevel(3));
        assertEquals(102, client.setFrameRateCap(60));
        assertEquals(104, client.getCurrentLevel());
        assertEquals(105, client.setBoostEnabled(true));
        // Both boolean values use code 5; only the recorded argument tells them apart.
        assertEquals(105, client.setBoostEnabled(false));
        assertEquals(Arrays.asList("1:3,", "2:60,", "4:", "5:1,", "5:0,"), service.calls);
        // An exception written by the service is thrown to the caller.
        try {
            client.setThermalLimit(80);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("thermal limit locked", expected.getMessage());
        }
        // Index 5, after the five calls checked above.
        assertEquals("3:80,", service.calls.get(5));
    }

    @Test
    public void noBinderUnhandledCallsAndLocalServices() throws Exception {
        assertNull(GameTuningService.GameTuningServiceStub.asInterface(null));
        // A service that handles no call: with no default the empty reply reads as 0.
        GameTuningService silent = GameTuningService.GameTuningServiceStub.asInterface(new Binder());
        assertEquals(0, silent.setPerformanceLevel(2));
        assertEquals(0, silent.getCurrentLevel());
        // A service in this process under the descriptor is used directly.
        GameTuningService.GameTuningServiceStub local = new GameTuningService.GameTuningServiceStub() {
            { attachInterface(this, DESCRIPTOR); }
            public int setPerformanceLevel(int level) { return level; }
            public int setFrameRateCap(int cap) { return cap; }
            public int setThermalLimit(int limit) { return limit; }
            public int getCurrentLevel() { return 7; }
            public int setBoostEnabled(boolean enabled) { return 1; }
            public IBinder asBinder() { return this; }
        };
        // Attaching the interface under DESCRIPTOR lets asInterface return the object itself, with
        // no proxy.
        assertSame(local, GameTuningService.GameTuningServiceStub.asInterface(local));
    }
}
