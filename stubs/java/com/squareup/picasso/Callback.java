// Stand-in for Picasso (com.squareup.picasso.Callback): told whether an image request could be
// shown in its ImageView.
package com.squareup.picasso;

public interface Callback {

    void onSuccess();

    void onError(Exception e);
}
