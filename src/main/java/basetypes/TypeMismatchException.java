/*
 * Reports a failed type conversion as a ClassCastException subtype that carries the given message.
 */
package basetypes;

public class TypeMismatchException extends ClassCastException
{
	public TypeMismatchException(String message)
	{
		super(message);
	}
}
