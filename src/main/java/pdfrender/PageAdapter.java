package pdfrender;

/**
 * A source of pages for a pager; getPageCount() tells how many pages it holds.
 */
public abstract class PageAdapter {
    public abstract int getPageCount();
}
