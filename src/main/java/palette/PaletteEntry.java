package palette;

/**
 * A named colour palette: the name and the integer pairs that StringUtil.parseIntPairs reads from
 * the "NAME:m0|d0,m1|d1" form.
 */
public class PaletteEntry
{
  public String name;
  public int[] colori;

  public PaletteEntry(String name, int[] colori)
  {
    this.name = name;
    this.colori = colori;
  }
}
