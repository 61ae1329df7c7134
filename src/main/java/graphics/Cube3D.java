/*
 * Builds a box of six quads centred on the origin, x and y running from -1 to 1 and z from
 * -halfDepth to halfDepth, and gives each face its own shade so that the edges show without
 * lighting.
 */
package graphics;

import app.model.Row;

/**
 * A box standing for a coin: a cube two units wide, or thinner when built with a smaller depth.
 */
public class Cube3D extends Drawable3D {

    public Cube3D(Row row, boolean isDefault) {
        // A half depth of 1 makes every side 2 units long, a true cube.
        this(row, isDefault, 1f);
    }

    public Cube3D(Row row, boolean isDefault, float halfDepth) {
        super(row, isDefault);
        float x = 1f, y = 1f, z = halfDepth;
        quad(new float[] {-x, -y, z}, new float[] {x, -y, z}, new float[] {x, y, z}, new float[] {-x, y, z}, 1f);
        // The back face is the darkest, at 0.5.
        quad(new float[] {-x, -y, -z}, new float[] {-x, y, -z}, new float[] {x, y, -z}, new float[] {x, -y, -z}, 0.5f);
        quad(new float[] {x, -y, -z}, new float[] {x, y, -z}, new float[] {x, y, z}, new float[] {x, -y, z}, 0.8f);
        quad(new float[] {-x, -y, -z}, new float[] {-x, -y, z}, new float[] {-x, y, z}, new float[] {-x, y, -z}, 0.65f);
        quad(new float[] {-x, y, -z}, new float[] {-x, y, z}, new float[] {x, y, z}, new float[] {x, y, -z}, 0.9f);
        quad(new float[] {-x, -y, -z}, new float[] {x, -y, -z}, new float[] {x, -y, z}, new float[] {-x, -y, z}, 0.6f);
    }
}
