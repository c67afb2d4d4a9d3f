// Stand-in for androidx appcompat (androidx.appcompat.widget.Toolbar): the framework's
// android.widget.Toolbar, usable from layout XML and as the Activity's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
