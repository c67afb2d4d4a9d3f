// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
// Nothing here asks for the stages, so they are not kept.
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;

public final class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor {

    /**
     * Empty here; androidx.test records the stage and informs registered callbacks.
     */
    public void signalLifecycleChange(Stage stage, Activity activity) {
    }
}
