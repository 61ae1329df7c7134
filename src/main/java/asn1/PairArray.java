package asn1;

import ge.l_2;
import ge.r_2;
import ge.u_2;

public class PairArray extends l_2
{

	public u_2 sequence;

	public PairArray(u_2 sequence)
	{
		this.sequence = sequence;
	}

	@Override
	public r_2 c()
	{
		return sequence;
	}


	/**
	 * Returns null for an empty sequence rather than throwing.
	 */
	public TaggedPair getFirst()
	{
		if (sequence.size() == 0)
			return null;
		return TaggedPair.getInstance2(sequence.u(0));
	}

	/**
	 * Parses every element again on each call; the result array is new each time.
	 */
	public TaggedPair[] getPairs()
	{
		TaggedPair[] pks = new TaggedPair[sequence.size()];

		for (int i = 0; i != pks.length; i++)
		{
			pks[i] = TaggedPair.getInstance2(sequence.u(i));
		}

		return pks;
	}

	/**
	 * True only with two or more entries.
	 */
	public boolean hasMultiplePairs()
	{
		return sequence.size() > 1;
	}
}
