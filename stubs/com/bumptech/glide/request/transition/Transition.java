// Stand-in for com.bumptech.glide.request.transition.Transition: how a loaded resource replaces the placeholder (here: at once).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
