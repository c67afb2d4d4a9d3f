// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
package androidx.test.runner.intent;

public final class IntentMonitorRegistry {

    private static IntentMonitor instance;

    private IntentMonitorRegistry() {
    }

    public static void registerInstance(IntentMonitor monitor) {
        instance = monitor;
    }
}
