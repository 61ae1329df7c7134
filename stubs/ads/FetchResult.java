// Stand-in for the ad token answer of the Google Mobile Ads library: m is its status code, 0 for none.
package ads;

public class FetchResult {
    public final int m;

    public FetchResult(int status) {
        this.m = status;
    }
}
