/*
 * Represents one ASN.1 SEQUENCE made of an object identifier and its value. getInstance either
 * returns an existing TaggedPair or parses a sequence, and toASN1Primitive writes the two fields
 * back as a DER SEQUENCE. Elements after the second are ignored during parsing, so they do not
 * appear on re-encoding.
 */
package asn1;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

import org.bouncycastle.asn1.ASN1EncodableVector;

public class TaggedPair extends ASN1Object
{
	public ASN1ObjectIdentifier	  oid;
	public ASN1Encodable     parameters;

	/**
	 * seq needs at least two elements, and element 0 must be an ASN1ObjectIdentifier or the cast throws.
	 */
	public TaggedPair(
			ASN1Sequence seq)
	{
		oid = (ASN1ObjectIdentifier)seq.getObjectAt(0);
		parameters = seq.getObjectAt(1);
	}

	public static TaggedPair getInstance(Object object)
	{
		if (object instanceof TaggedPair)
		{
			return (TaggedPair)object;
		}
		else if (object != null)
		{
			return new TaggedPair(ASN1Sequence.getInstance(object));
		}

		throw new IllegalArgumentException("null value in getInstance()");
	}

	@Override
	public ASN1Primitive toASN1Primitive()
	{
		// 27 is only the vector's starting capacity. The output always holds exactly two elements,
		// oid and then parameters.
		ASN1EncodableVector v = new ASN1EncodableVector(27);

		v.add(oid);
		v.add(parameters);

		return new DERSequence(v);
	}
}
