package asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * How PairList hashes a value (b) and compares two lists by value (a).
 */
public interface PairStyle
{
	int b(ASN1Encodable value);

	boolean a(PairList first, PairList second);
}
