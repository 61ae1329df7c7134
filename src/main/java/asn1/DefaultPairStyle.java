package asn1;

import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * The X.500 name rules of Bouncy Castle's BCStyle: values are hashed in canonical form (trimmed,
 * lower case), lists are equal when their entries are, and symbols maps each known oid to its short
 * name (2.5.4.3 to CN and so on).
 */
public class DefaultPairStyle extends BCStyle implements PairStyle
{
	public static final DefaultPairStyle SHARED_INSTANCE = new DefaultPairStyle();

	public final Hashtable symbols = defaultSymbols;

	@Override
	public int hashValue(ASN1Encodable value)
	{
		return IETFUtils.canonicalize(IETFUtils.valueToString(value)).hashCode();
	}

	@Override
	public boolean areEqualByValue(PairList first, PairList second)
	{
		return areEqual(X500Name.getInstance(first), X500Name.getInstance(second));
	}
}
