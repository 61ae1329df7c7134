package graphics;

/**
 * Screen that shows the measures taken on a Ruler.
 */
public interface MeasureListener {
}
