/*
 * Holds two final references of any type, with value equality, a hash built from both and a
 * "(first, second)" text form. Either member may be null.
 */
package basetypes;

import java.io.Serializable;

import java.util.Objects;

public final class Pair<A, B> implements Serializable
{
	public final A first;
	public final B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this != other)
		{
			if (other instanceof Pair)
			{
				Pair<?, ?> pair = (Pair<?, ?>)other;
				// Objects.equals treats two nulls as equal, so Pair(null, null) equals any other
				// Pair(null, null).
				if (Objects.equals(this.first, pair.first) && Objects.equals(this.second, pair.second))
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		Object firstValue = this.first;
		int hash;
		if (firstValue != null)
		{
			hash = firstValue.hashCode();
		}
		else
		{
			hash = 0;
		}

		// A null member counts as 0. For example, a first hash of 2 and a second hash of 5 give 2
		// * 31 + 5 = 67.
		int result = hash * 31;
		Object secondValue = this.second;
		if (secondValue != null)
		{
			hash = secondValue.hashCode();
		}
		else
		{
			hash = 0;
		}

		return result + hash;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append('(');
		builder.append(this.first);
		builder.append(", ");
		builder.append(this.second);
		builder.append(')');
		return builder.toString();
	}
}
