package it.dv.pocket.engine.gui;

/**
 * One command of a finger sketch: 'M' move to, 'L' line to, 'Q' quadratic curve to (two points)
 * or 'R' reset of the path, with its coordinates and pen colour.
 */
public class PathSegment {

    public final char type;
    public final float[] coords;
    public final int color;

    public PathSegment(char type, float[] coords, int color) {
        this.type = type;
        this.coords = coords;
        this.color = color;
    }
}
