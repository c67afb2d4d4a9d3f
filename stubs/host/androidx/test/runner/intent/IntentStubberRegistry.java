// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
// No intent stubber is ever loaded here, so every started intent goes its normal way.
package androidx.test.runner.intent;

public final class IntentStubberRegistry {

    private IntentStubberRegistry() {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static IntentStubber getInstance() {
        throw new IllegalStateException("No intent stubber loaded");
    }
}
