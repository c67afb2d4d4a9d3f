// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
package androidx.test.platform.app;

import android.app.Instrumentation;
import android.os.Bundle;

public final class InstrumentationRegistry {

    private static Instrumentation instrumentation;

    private InstrumentationRegistry() {
    }

    public static void registerInstance(Instrumentation instrumentation, Bundle arguments) {
        // The arguments are dropped; androidx.test keeps them.
        InstrumentationRegistry.instrumentation = instrumentation;
    }

    public static Instrumentation getInstrumentation() {
        if (instrumentation == null) {
            throw new IllegalStateException("No instrumentation registered!");
        }
        return instrumentation;
    }
}
