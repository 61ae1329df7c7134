// Stand-in for com.bumptech.glide.load.Transformation: changes a loaded resource to fit the requested size.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> {

    T transform(Context context, T resource, int outWidth, int outHeight);
}
