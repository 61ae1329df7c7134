package pdfrender;

/**
 * A source of pages for a pager; a() tells how many pages it holds.
 */
public abstract class PageAdapter {
    public abstract int a();
}
