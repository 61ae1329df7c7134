/*
 * Wraps an ASN.1 SET of pair entries and decodes its elements into TaggedPair objects each time
 * they are read. getFirst gives null for an empty set, and hasMultiplePairs lets callers choose
 * between reading every entry and reading only the first.
 */
package asn1;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;

public class PairArray extends ASN1Object
{

	public ASN1Set sequence;

	public PairArray(ASN1Set sequence)
	{
		this.sequence = sequence;
	}

	@Override
	public ASN1Primitive toASN1Primitive()
	{
		return sequence;
	}


	public TaggedPair getFirst()
	{
		if (sequence.size() == 0)
			return null;
		return TaggedPair.getInstance(sequence.getObjectAt(0));
	}

	public TaggedPair[] getPairs()
	{
		TaggedPair[] pks = new TaggedPair[sequence.size()];

		for (int i = 0; i != pks.length; i++)
		{
			pks[i] = TaggedPair.getInstance(sequence.getObjectAt(i));
		}

		return pks;
	}

	public boolean hasMultiplePairs()
	{
		return sequence.size() > 1;
	}
}
