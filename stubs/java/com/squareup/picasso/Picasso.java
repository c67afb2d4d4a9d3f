// Stand-in for Picasso (com.squareup.picasso.Picasso): the one shared instance hands out image
// requests; see RequestCreator for what they can load.
package com.squareup.picasso;

import android.net.Uri;

public class Picasso {

    private static Picasso singleton;

    private Picasso() {
    }

    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        if (path == null) {
            return new RequestCreator(null);
        }
        if (path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return new RequestCreator(Uri.parse(path));
    }
}
