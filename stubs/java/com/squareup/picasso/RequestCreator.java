// Stand-in for Picasso (com.squareup.picasso.RequestCreator): loads a file:// or content:// URI
// (or a plain file path) through the ContentResolver and BitmapFactory straight into the
// ImageView. Anything it cannot open or decode (e.g. an http URL: there is no network here)
// shows the error drawable; the callback is told either way.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RequestCreator {

    private final Uri uri;
    private int placeholderResId;
    private int errorResId;
    private boolean fit;

    RequestCreator(Uri uri) {
        this.uri = uri;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestCreator error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    /** Scales the image to the ImageView's size, where the view already has one. */
    public RequestCreator fit() {
        fit = true;
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, Callback callback) {
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        }
        if (uri == null) {
            return;
        }
        Bitmap bitmap;
        try {
            // Decoded in this call; Picasso loads in the background and calls back later.
            bitmap = decode(target);
        } catch (IOException | RuntimeException e) {
            // Robolectric hands out an unreadable stream for a content URI without a provider.
            if (errorResId != 0) {
                target.setImageResource(errorResId);
            }
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        // A view that has no size yet is shown unscaled; Picasso waits for its layout before
        // loading.
        if (fit && target.getWidth() > 0 && target.getHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, target.getWidth(), target.getHeight(), true);
        }
        target.setImageBitmap(bitmap);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private Bitmap decode(ImageView target) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if (scheme == null) {
            in = new FileInputStream(uri.getPath());
        } else if (scheme.equals("file") || scheme.equals("content") || scheme.equals("android.resource")) {
            in = target.getContext().getContentResolver().openInputStream(uri);
        } else {
            throw new IOException("Cannot load " + uri + ": no network");
        }
        try (InputStream stream = in) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        }
    }
}
