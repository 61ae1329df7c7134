package app.coin.insert;

import androidx.viewpager2.widget.ViewPager2;

import app.host.BasicMenuActivity;

/**
 * The PDF dialog that the dispatchers report to: an error tooltip when the file cannot be opened,
 * and the quantity chosen in another screen, shown as the page of its pager.
 */
public class PdfDialog extends BasicMenuActivity {

    public ViewPager2 quantityPager;
}
