/*
 * Appends the screen's string for id, followed by text, to the builder with no separator between
 * them.
 */
package app.coin.insert;

import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;

public final class StatisticsTextHelper
{
	public static void appendLabel(MascheraStatistiche owner, int id, StringBuilder strBuilder, String text)
	{
		strBuilder.append(owner.getString(id));
		strBuilder.append(text);
	}
}
