package graphics;

import app.model.Row;

/**
 * A flat tile standing for a coin: a box two units wide and 0.4 deep.
 */
public class Slab3D extends Cube3D {

    public Slab3D(Row row, boolean isDefault) {
        super(row, isDefault, 0.2f);
    }
}
