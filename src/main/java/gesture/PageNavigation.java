package gesture;

/**
 * Screen that turns its pages with a swipe. The screens spell the two moves as previousPage and
 * nextPage or as showPreviousItem and showNextItem; a screen overrides either spelling and the
 * other reaches it through these defaults.
 */
public interface PageNavigation {

    default void previousPage() {
        showPreviousItem();
    }

    default void showPreviousItem() {
        previousPage();
    }

    default void nextPage() {
        showNextItem();
    }

    default void showNextItem() {
        nextPage();
    }
}
