// Stand-in for a byte helper of the Google Mobile Ads library: four bytes, lowest first, read as an int.
package ads;

public final class ByteUtil {

    private ByteUtil() {
    }

    public static int d(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xFF) | (b1 & 0xFF) << 8 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 24;
    }
}
