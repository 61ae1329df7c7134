package graphics;

import app.model.Row;

/**
 * A coin: a disc of radius 1 and thickness 0.3, its rim shaded darker than its faces.
 */
public class Disc3D extends Drawable3D {

    public static final int SEGMENTS = 32;

    public Disc3D(Row row, boolean isDefault) {
        super(row, isDefault);
        float h = 0.15f;
        float[] top = {0, 0, h};
        float[] bottom = {0, 0, -h};
        for (int i = 0; i < SEGMENTS; i++) {
            double a = 2 * Math.PI * i / SEGMENTS, b = 2 * Math.PI * (i + 1) / SEGMENTS;
            float ax = (float) Math.cos(a), ay = (float) Math.sin(a);
            float bx = (float) Math.cos(b), by = (float) Math.sin(b);
            triangle(top, new float[] {ax, ay, h}, new float[] {bx, by, h}, 1f);
            triangle(bottom, new float[] {bx, by, -h}, new float[] {ax, ay, -h}, 0.8f);
            // The rim is lit from one side, so that the disc turning shows.
            float light = 0.5f + 0.2f * (float) Math.cos(a);
            quad(new float[] {ax, ay, -h}, new float[] {bx, by, -h}, new float[] {bx, by, h}, new float[] {ax, ay, h}, light);
        }
    }
}
