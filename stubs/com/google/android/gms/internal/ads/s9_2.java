// Stand-in for an internal class of the Google Mobile Ads library (no public name): the parameters of a token request.
package com.google.android.gms.internal.ads;

public class s9_2 {
}
