// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
package androidx.test.runner.lifecycle;

public interface ApplicationLifecycleMonitor {
}
