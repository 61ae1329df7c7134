/*
 * Static helpers for a token fetch wait, argument checks, float geometry, packing a double into
 * eight bytes, and elliptic-curve parameters. The curve helpers form a chain: getStandardCurve
 * chooses decimal and hex constants, buildCurveSpec parses them into an ECParameterSpec over a
 * prime field with a = p − 3 and cofactor 1, and validatePoint uses getFieldPrime to test a point
 * against a curve. The class keeps no fields of its own; pollResult writes the static
 * ResultCallback.e.
 */
package crypto.ec;

import android.content.Context;

import com.google.android.gms.internal.ads.p1_2;
import com.google.android.gms.internal.ads.s9_2;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.concurrent.TimeUnit;

import ads.ByteUtil;
import ads.FetchResult;
import ads.ResultCallback;
import ads.TokenFetchTask;

/**
 * 自定义工具库
 */
public class EcUtil {

    /**
     * Builds a TokenFetchTask (always with 1 as its second argument) and polls task.e with a 50000
     * ms timeout. Either way it then calls task.f with 3004. A result with m == 7 sets
     * ResultCallback.e to DISABLED and any other result sets ENABLED; a null result leaves it
     * unchanged and returns TokenFetchTask.e() instead.
     */
    public static FetchResult pollResult(Context context, int tokenType, s9_2 softParams, String clientToken, String contextCode, ResultCallback resultCallback) {
        TokenFetchTask task = new TokenFetchTask(context, 1, softParams, clientToken, contextCode, resultCallback);
        FetchResult result;
        try {
            result = task.e.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interruption task.f is called with 2009 and the exception, and the method carries
            // on with a null result.
            task.f(2009, task.h, e);
            result = null;
        }
        task.f(3004, task.h, null);
        if (result != null) {
            ResultCallback.e = result.m == 7 ? p1_2.DISABLED : p1_2.ENABLED;
        }
        return result == null ? TokenFetchTask.e() : result;
    }

    /**
     * Zero passes; only negative counts throw, and the exception has no message.
     */
    public static int requireNonNegative(int count) {
        if (count < 0)
            throw new IllegalArgumentException();

        return count;
    }

    /**
     * The message is String.valueOf(err), so a null err gives the message "null".
     */
    public static <T> T requireNonNull(T ref, Object err) {
        if (ref == null)
            throw new NullPointerException(String.valueOf(err));

        return ref;
    }

    /**
     * Math.hypot computes the Euclidean distance without overflow in the intermediate squares.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Writes the IEEE 754 bit pattern of val into bArr[i..i+7], lowest-order byte first. For 1.0
     * the bits are 0x3FF0000000000000, so bytes i..i+5 are 0, i+6 is 0xF0 and i+7 is 0x3F. The
     * array needs at least i + 8 entries.
     */
    public static void doubleToBytes(double val, byte[] bArr, int i) {
        long doubleToLongBits = Double.doubleToLongBits(val);
        bArr[i] = (byte) (doubleToLongBits & 255);
        bArr[i + 1] = (byte) ((65280 & doubleToLongBits) >> 8);
        bArr[i + 2] = (byte) ((16711680 & doubleToLongBits) >> 16);
        bArr[i + 3] = (byte) ((-16777216 & doubleToLongBits) >> 24);
        bArr[i + 4] = (byte) ((1095216660480L & doubleToLongBits) >> 32);
        bArr[i + 5] = (byte) ((280375465082880L & doubleToLongBits) >> 40);
        bArr[i + 6] = (byte) ((71776119061217280L & doubleToLongBits) >> 48);
        bArr[i + 7] = (byte) ((doubleToLongBits & -72057594037927936L) >> 56);
    }

    /**
     * Reads bArr[i..i+3] into the low 32-bit half and bArr[i+4..i+7] into the high half, the
     * reverse of doubleToBytes' layout.
     */
    public static double bytesToDouble(byte[] bArr, int i) {
        long d = (long) ByteUtil.d(bArr[i], bArr[i + 1], bArr[i + 2], bArr[i + 3]);
        long d2 = (long) ByteUtil.d(bArr[i + 4], bArr[i + 5], bArr[i + 6], bArr[i + 7]);
        // The top bit of the high half is taken as the sign and applied by negation at the end,
        // instead of staying in the bit pattern.
        byte b = (d2 & -2147483648L) != 0 ? (byte) 1 : 0;
        // A negative low half is shifted up by 2^32, so it is added as an unsigned 32-bit value.
        if (d < 0) {
            d += 4294967296L;
        }
        double longBitsToDouble = Double.longBitsToDouble(((d2 & 2147483647L) * 4294967296L) + d);
        return b != 0 ? -longBitsToDouble : longBitsToDouble;
    }

    /**
     * Linear interpolation with t not clamped: t = 0 gives a, t = 1 gives b, and a = 2, b = 10, t
     * = 0.25 gives 1.5 + 2.5 = 4; t outside [0, 1] extrapolates.
     */
    public static float lerp(float a, float b, float t) {
        return ((1 - t) * a) + (t * b);
    }

    /**
     * Rejects the point at infinity, coordinates outside [0, p), and points that fail y² ≡ x³ +
     * a·x + b (mod p); it returns normally only for a valid affine point.
     */
    public static void validatePoint(ECPoint point, EllipticCurve curve) throws GeneralSecurityException {
        BigInteger p = getFieldPrime(curve);
        BigInteger x = point.getAffineX();
        BigInteger y = point.getAffineY();
        if (x == null || y == null) {
            throw new GeneralSecurityException("point is at infinity");
        } else
        if (x.signum() == -1 || x.compareTo(p) >= 0) {
            throw new GeneralSecurityException("x is out of range");
        } else
        if (y.signum() == -1 || y.compareTo(p) >= 0) {
            throw new GeneralSecurityException("y is out of range");
        } else if (!y.multiply(y).mod(p).equals(x.multiply(x).add(curve.getA()).multiply(x).add(curve.getB()).mod(p))) {
            throw new GeneralSecurityException("Point is not on curve");
        }
    }

    /**
     * Throws for any field that is not an ECFieldFp, so binary-field curves never reach the range
     * checks.
     */
    public static BigInteger getFieldPrime(EllipticCurve curve) throws GeneralSecurityException {
        ECField field = curve.getField();
        if (!(field instanceof ECFieldFp)) {
            throw new GeneralSecurityException("Only curves over prime order fields are supported");
        }
        return ((ECFieldFp) field).getP();
    }

    /**
     * Any value other than 1 or 2 falls through to the default curve.
     */
    public static ECParameterSpec getStandardCurve(int standardCurveEnum) {
        String p, bStr, xStr, yStr, nStr;
        switch (standardCurveEnum) {
            case 1: // NIST P-256
                p = "115792089210356248762697446949407573530086143415290314195533631308867097853951";
                bStr = "5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b";
                xStr = "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296";
                yStr = "4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5";
                nStr = "115792089210356248762697446949407573529996955224135760342422259061068512044369";
                break;
            case 2: // NIST P-384
                p = "39402006196394479212279040100143613805079739270465446667948293404245721771496870329047266088258938001861606973112319";
                bStr = "b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef";
                xStr = "aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7";
                yStr = "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f";
                nStr = "39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643";
                break;
            default: // NIST P-521
                p = "6864797660130609714981900799081393217269435300143305409394463459185543183397656052122559640661454554977296311391480858037121987999716643812574028291115057151";
                bStr = "051953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00";
                xStr = "c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66";
                yStr = "11839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650";
                nStr = "6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449";
                break;
        }
        // p and n are passed as decimal strings, while b and the generator coordinates are hex;
        // buildCurveSpec parses each in that base.
        return buildCurveSpec(p, nStr, bStr, xStr, yStr);
    }

    /**
     * a is not passed in but fixed at p − 3, so this builds only curves with that coefficient, and
     * the cofactor is always 1.
     */
    public static ECParameterSpec buildCurveSpec(String p, String nStr, String bStr, String xStr, String yStr) {
        BigInteger pInt = new BigInteger(p);
        BigInteger nInt = new BigInteger(nStr);
        BigInteger b = new BigInteger(bStr, 16);
        BigInteger x = new BigInteger(xStr, 16);
        BigInteger y = new BigInteger(yStr, 16);
        ECFieldFp field = new ECFieldFp(pInt);
        BigInteger a = pInt.subtract(new BigInteger("3"));
        EllipticCurve curve = new EllipticCurve(field, a, b);
        ECPoint generator = new ECPoint(x, y);
        return new ECParameterSpec(curve, generator, nInt, 1 /* cofactor */);
    }
}
