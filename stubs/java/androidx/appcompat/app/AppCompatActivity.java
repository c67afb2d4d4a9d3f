// Stand-in for androidx appcompat (androidx.appcompat.app.AppCompatActivity): a plain
// android.app.Activity whose support action bar is the framework's own action bar, so a toolbar
// set here becomes the Activity's action bar (menu, title and up button). As with the real one,
// the theme must not supply a window action bar when a toolbar is set.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
