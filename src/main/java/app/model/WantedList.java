package app.model;

/**
 * An entry of a wanted list.
 */
public class WantedList extends DefaultRow {
}
