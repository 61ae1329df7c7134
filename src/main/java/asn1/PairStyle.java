package asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * How PairList hashes a value (hashValue) and compares two lists by value (areEqualByValue).
 */
public interface PairStyle
{
	int hashValue(ASN1Encodable value);

	boolean areEqualByValue(PairList first, PairList second);
}
