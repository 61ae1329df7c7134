package asn1;

import ge.b1_2;
import ge.d_2;
import ge.e_2;
import ge.l_2;
import ge.r_2;
import ge.s_2;
import ge.u_2;

import java.util.Enumeration;
import java.util.Hashtable;

import p5.o60;

/**
 * A list of PairArray groups. Hashing and value comparison go through calculator.
 */
public class PairList

		extends l_2
		implements d_2
{
	public static c8.b_2            DEFAULT_CALCULATOR = ke.b_2.d;
	public c8.b_2 calculator;

	public boolean hashed;

	public int    cachedHash;


	public PairArray[] pairs;

	/**
	 * A null element stays a null slot, so pairs.length always equals seq.size().
	 */
	public PairList(s_2 seq)
	{
		pairs = new PairArray[seq.size()];
		int index = 0;
		Enumeration e = seq.w();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			pairs[index++] = o instanceof PairArray ? (PairArray)o : o != null ? new PairArray(u_2.s(o)) : null;
		}
		calculator = DEFAULT_CALCULATOR;
	}

	/**
	 * Null gives null here, unlike TaggedPair.getInstance2, which throws.
	 */
	public static PairList getInstance(Object o)
	{
		if (o instanceof PairList)
			return (PairList)o;

		return o != null ? new PairList(s_2.t(o)) : null;
	}

	/**
	 * Computed once and cached, so pairs must not change afterwards. XOR makes the result
	 * independent of entry and group order.
	 */
	@Override
	public int hashCode()
	{
		if (hashed)
		{
			return cachedHash;
		}

		hashed = true;
		c8.b_2 style = calculator;
		PairArray[] arrays = getPairs();
		int hash = 0;

		for (int i = 0; i != arrays.length; i++)
		{
			if (arrays[i].hasMultiplePairs())
			{
				TaggedPair[] entries = arrays[i].getPairs();

				for (int j = 0; j != entries.length; j++)
				{
					hash = hash ^ entries[j].oid.hashCode() ^ style.b(entries[j].parameters);
				}
			}
			else
			{
				hash = hash ^ arrays[i].getFirst().oid.hashCode() ^ style.b(arrays[i].getFirst().parameters);
			}
		}

		cachedHash = hash;
		return hash;
	}

	@Override
	public String toString()
	{
		// Requires calculator to be a ke.b_2, because its table a is passed to o60.b for each
		// entry.
		ke.b_2 style = (ke.b_2)calculator;
		StringBuffer buffer = new StringBuffer();
		PairArray[] arrays = getPairs();
		boolean first = true;

		// Groups are joined with ',' and entries inside a group with '+'.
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
			Hashtable symbols = style.a;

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

					o60.b(buffer, entries[j], symbols);
				}
			}
			else if (array.getFirst() != null)
			{
				o60.b(buffer, array.getFirst(), symbols);
			}
		}

		return buffer.toString();
	}

	/**
	 * Accepts only a PairList or an s_2. Identical encodings match at once. Otherwise o is parsed
	 * again and calculator decides. Any exception counts as not equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;


		if (!(o instanceof PairList || o instanceof s_2))
		{
			return false;
		}

		e_2 j = (e_2)o;

		r_2 prim = j.c();

		if (this.c().equals(prim))
		{
			return true;
		}

		// encodings differ, so let the calculator compare the values
		try
		{
			PairList other = new PairList(s_2.t(((e_2)o).c()));

			if (calculator.a(this, other))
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
	public r_2 c()
	{
		return new b1_2(pairs);
	}

	/**
	 * Returns a copy, so callers cannot replace slots. The PairArray objects inside are shared.
	 */
	public PairArray[] getPairs()
	{
		PairArray[] copy = new PairArray[pairs.length];

		System.arraycopy(pairs, 0, copy, 0, copy.length);

		return copy;
	}
}
