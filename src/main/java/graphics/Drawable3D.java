package graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import app.model.Row;

/**
 * A solid drawn for one cell of a 3D page: triangles with a colour at each corner, drawn with the
 * vertex and colour arrays that the renderer enables. A DefaultRow (a coin of the collection) is
 * shown gold, any other row grey; each face is shaded so that the edges show without lighting.
 */
public abstract class Drawable3D {

    public static final float[] GOLD = {0.85f, 0.68f, 0.2f, 1f};
    public static final float[] GREY = {0.6f, 0.6f, 0.6f, 1f};

    public final Row row;
    public final float[] colour;
    public float[] vertices = new float[0];
    public float[] colours = new float[0];
    public int count;
    public FloatBuffer vertexBuffer;
    public FloatBuffer colourBuffer;

    public Drawable3D(Row row, boolean isDefault) {
        this.row = row;
        this.colour = isDefault ? GOLD : GREY;
    }

    /** Adds a triangle, counter-clockwise seen from outside, shaded by light (0 to 1). */
    public void triangle(float[] a, float[] b, float[] c, float light) {
        if ((count + 3) * 3 > vertices.length) {
            vertices = java.util.Arrays.copyOf(vertices, Math.max(36, vertices.length * 2));
            colours = java.util.Arrays.copyOf(colours, vertices.length / 3 * 4);
        }
        for (float[] p : new float[][] {a, b, c}) {
            System.arraycopy(p, 0, vertices, count * 3, 3);
            colours[count * 4] = colour[0] * light;
            colours[count * 4 + 1] = colour[1] * light;
            colours[count * 4 + 2] = colour[2] * light;
            colours[count * 4 + 3] = colour[3];
            count++;
        }
    }

    /** Adds a four-cornered face as two triangles. */
    public void quad(float[] a, float[] b, float[] c, float[] d, float light) {
        triangle(a, b, c, light);
        triangle(a, c, d, light);
    }

    public static FloatBuffer buffer(float[] values, int length) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values, 0, length).position(0);
        return buffer;
    }

    public void draw(GL10 gl) {
        if (vertexBuffer == null) {
            vertexBuffer = buffer(vertices, count * 3);
            colourBuffer = buffer(colours, count * 4);
        }
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colourBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
    }
}
