// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
// Nothing here asks for the stages, so they are not kept.
package androidx.test.internal.runner.lifecycle;

import android.app.Application;

import androidx.test.runner.lifecycle.ApplicationLifecycleMonitor;
import androidx.test.runner.lifecycle.ApplicationStage;

public final class ApplicationLifecycleMonitorImpl implements ApplicationLifecycleMonitor {

    /**
     * Empty here; androidx.test informs registered callbacks of the stage.
     */
    public void signalLifecycleChange(Application application, ApplicationStage stage) {
    }
}
