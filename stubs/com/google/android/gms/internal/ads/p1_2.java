// Stand-in for an internal enum of the Google Mobile Ads library (no public name): whether the ad token service is on.
package com.google.android.gms.internal.ads;

public enum p1_2 { ENABLED, DISABLED }
