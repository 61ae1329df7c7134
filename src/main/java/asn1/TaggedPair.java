package asn1;

import ge.b1_2;
import ge.e_2;
import ge.l_2;
import ge.m_2;
import ge.r_2;
import ge.s_2;

import p5.bt0;

public class TaggedPair extends l_2
{
	public m_2	  oid;
	public e_2     parameters;

	/**
	 * seq needs at least two elements, and element 0 must be an m_2 or the cast throws.
	 */
	public TaggedPair(
			s_2 seq)
	{
		oid = (m_2)seq.v(0);
		parameters = seq.v(1);
	}

	/**
	 * Returns a TaggedPair unchanged and parses anything else. Null throws
	 * IllegalArgumentException.
	 */
	public static TaggedPair getInstance2(Object object)
	{
		if (object instanceof TaggedPair)
		{
			return (TaggedPair)object;
		}
		else if (object != null)
		{
			return new TaggedPair(s_2.t(object));
		}

		throw new IllegalArgumentException("null value in getInstance()");
	}

	/**
	 * Encodes oid before parameters; this order is part of the encoding.
	 */
	@Override
	public r_2 c()
	{
		bt0 v = new bt0(27);

		v.d(oid);
		v.d(parameters);

		return new b1_2(v, 0);
	}
}
