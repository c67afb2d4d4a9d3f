// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService): a service
// told when the device's token changes; no token service is behind it, so that never happens.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
