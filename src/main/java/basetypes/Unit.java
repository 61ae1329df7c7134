/*
 * Provides a shared INSTANCE for places that need a value carrying no information. Its toString
 * returns a fixed name.
 */
package basetypes;

public final class Unit
{
	public static final Unit INSTANCE = new Unit();

	@Override
	public String toString()
	{
		return "kotlin.Unit";
	}
}
