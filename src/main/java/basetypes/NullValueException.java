/*
 * Gives a missing value its own exception type without a message, which can still be caught as
 * NullPointerException.
 */
package basetypes;

public class NullValueException extends NullPointerException
{
	public NullValueException()
	{
	}
}
