// Stand-in for androidx.test monitor, for the tests' class path only: just the members Robolectric
// 4.18.1 calls to start an Activity.
// Nothing here listens for the started intents, so they are not kept.
package androidx.test.internal.runner.intent;

import android.content.Intent;

import androidx.test.runner.intent.IntentMonitor;

public final class IntentMonitorImpl implements IntentMonitor {

    /**
     * Empty here; the androidx.test class passes the intent to registered callbacks.
     */
    public void signalIntent(Intent intent) {
    }
}
