// Stand-in for the ad token callback of the Google Mobile Ads library: e holds whether the service was last seen on.
package ads;

import com.google.android.gms.internal.ads.p1_2;

public class ResultCallback {
    public static volatile p1_2 e = p1_2.ENABLED;
}
