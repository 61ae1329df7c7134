/*
 * Holds one mutable zoom scale, starting at 1.0, which PdfPageCache keeps in a final field.
 */
package pdfrender;

public class ZoomState {
    public float scale = 1.0f;
}
