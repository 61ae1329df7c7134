/*
 * Holds an ASN.1 SEQUENCE of PairArray sets and builds hashing, value equality and text output on
 * their entries. The constructor wraps each element and starts with the shared DEFAULT_STYLE.
 * hashCode and equals hand value handling to pairStyle, and toString also needs pairStyle to be a
 * DefaultPairStyle. The hash is computed once into cachedHash, and it is not recomputed if pairs
 * or pairStyle change later.
 */
package asn1;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1Choice;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

import java.util.Enumeration;
import java.util.Hashtable;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * A list of PairArray groups. Hashing and value comparison go through pairStyle.
 */
public class PairList

		extends ASN1Object
		implements ASN1Choice
{
	public static PairStyle            DEFAULT_STYLE = DefaultPairStyle.SHARED_INSTANCE;
	public PairStyle pairStyle;

	public boolean hashed;

	public int    cachedHash;


	public PairArray[] pairs;

	public PairList(ASN1Sequence seq)
	{
		pairs = new PairArray[seq.size()];
		int index = 0;
		Enumeration e = seq.getObjects();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			// An element that is already a PairArray is kept as it is. Any other element goes
			// through ASN1Set.getInstance, and a null element leaves a null slot.
			pairs[index++] = o instanceof PairArray ? (PairArray)o : o != null ? new PairArray(ASN1Set.getInstance(o)) : null;
		}
		pairStyle = DEFAULT_STYLE;
	}

	/**
	 * Null gives null here, unlike TaggedPair.getInstance, which throws.
	 */
	public static PairList getInstance(Object o)
	{
		if (o instanceof PairList)
			return (PairList)o;

		return o != null ? new PairList(ASN1Sequence.getInstance(o)) : null;
	}

	@Override
	public int hashCode()
	{
		if (hashed)
		{
			return cachedHash;
		}

		hashed = true;
		PairStyle style = pairStyle;
		PairArray[] arrays = getPairs();
		int hash = 0;

		// Each entry adds its oid hash XOR its style value hash, and all of these are combined
		// with XOR, so the result does not depend on the order of sets or entries. For example, a
		// single set with one entry hashes to oid.hashCode() ^ hashValue(parameters), and an empty
		// set adds nothing.
		for (int i = 0; i != arrays.length; i++)
		{
			if (arrays[i].hasMultiplePairs())
			{
				TaggedPair[] entries = arrays[i].getPairs();

				for (int j = 0; j != entries.length; j++)
				{
					hash = hash ^ entries[j].oid.hashCode() ^ style.hashValue(entries[j].parameters);
				}
			}
			else if (arrays[i].getFirst() != null)
			{
				hash = hash ^ arrays[i].getFirst().oid.hashCode() ^ style.hashValue(arrays[i].getFirst().parameters);
			}
		}

		cachedHash = hash;
		return hash;
	}

	@Override
	public String toString()
	{
		// Requires pairStyle to be a DefaultPairStyle, because its table symbols is passed to
		// IETFUtils.appendTypeAndValue for each entry.
		DefaultPairStyle style = (DefaultPairStyle)pairStyle;
		StringBuffer buffer = new StringBuffer();
		PairArray[] arrays = getPairs();
		boolean first = true;

		for (int i = 0; i < arrays.length; i++)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				buffer.append(',');
			}

			PairArray array = arrays[i];
			// symbols maps identifiers to the names IETFUtils writes for each type. Sets are
			// separated by ',' and entries in one set by '+', so a single set followed by a
			// two-entry set reads "A=x,B=y+C=z".
			Hashtable symbols = style.symbols;

			if (array.hasMultiplePairs())
			{
				TaggedPair[] entries = array.getPairs();
				boolean firstEntry = true;

				for (int j = 0; j != entries.length; j++)
				{
					if (firstEntry)
					{
						firstEntry = false;
					}
					else
					{
						buffer.append('+');
					}

					IETFUtils.appendTypeAndValue(buffer, AttributeTypeAndValue.getInstance(entries[j]), symbols);
				}
			}
			else if (array.getFirst() != null)
			{
				IETFUtils.appendTypeAndValue(buffer, AttributeTypeAndValue.getInstance(array.getFirst()), symbols);
			}
		}

		return buffer.toString();
	}

	/**
	 * Accepts only a PairList or an ASN1Sequence. Identical encodings match at once. Otherwise o is parsed
	 * again and pairStyle decides. Any exception counts as not equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;


		if (!(o instanceof PairList || o instanceof ASN1Sequence))
		{
			return false;
		}

		ASN1Encodable j = (ASN1Encodable)o;

		ASN1Primitive prim = j.toASN1Primitive();

		if (this.toASN1Primitive().equals(prim))
		{
			return true;
		}

		// encodings differ, so let the pairStyle compare the values
		try
		{
			// Parsing o again gives a plain ASN1Sequence the same PairArray structure. The new
			// list has DEFAULT_STYLE, but this list's pairStyle makes the comparison.
			PairList other = new PairList(ASN1Sequence.getInstance(((ASN1Encodable)o).toASN1Primitive()));

			if (pairStyle.areEqualByValue(this, other))
			{
				return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return false;
	}

	@Override
	public ASN1Primitive toASN1Primitive()
	{
		// A new DERSequence is built on every call, so the encoding follows whatever pairs holds
		// at that moment.
		return new DERSequence(pairs);
	}

	public PairArray[] getPairs()
	{
		// The copy is shallow. Callers can replace slots without touching pairs, but they share
		// the PairArray objects themselves.
		PairArray[] copy = new PairArray[pairs.length];

		System.arraycopy(pairs, 0, copy, 0, copy.length);

		return copy;
	}
}
