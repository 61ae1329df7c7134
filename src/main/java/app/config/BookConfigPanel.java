/*
 * Manages the books table of a config screen. Each row pairs a numeric id and a name with a type
 * spinner, a colour spinner whose choices follow the type, a page-count button that opens a book
 * dialog, and a delete button. Spinner changes enable saving only after a real touch, which is
 * tracked by the two touched flags that onTouch sets. rebuildBookRows assigns volumeTable and
 * rewrites every row in sorted order. collectBooks calls it, validates the rows, then replays each
 * book's recorded page edits and id change onto the shared zone and block codes in
 * AppGlobals.application, clearing codes that no longer fit any book.
 */
package app.config;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import model.BookPage;
import model.PdfRowTag;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.filters.CharFilter;

import app.actions.BigSpinnerAdapter2;
import app.actions.BoxSpinnerAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.AppConfig;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.dispatch.ActivityLauncher;

import static app.actions.ViewUtils.bookColorValues;
import static app.actions.ViewUtils.briefcaseColorValues;
import static app.actions.ViewUtils.colorOf;
import static app.actions.ViewUtils.createToolButton;
import static app.actions.ViewUtils.logError;
import static app.actions.ViewUtils.paddingHorizontal;
import static app.actions.ViewUtils.paddingVertical;
import static app.actions.ViewUtils.rowLayoutParams;
import static app.actions.ViewUtils.textGravity;
import static app.actions.ViewUtils.textOf;

public class BookConfigPanel implements OnTouchListener, OnClickListener {
    public static final InputFilter[] nameFilters = { new CharFilter(" _.;[]?()!=@{}+", "#:-|,") };
    /**
     * Filled once by the static block with one placeholder Volume per colour value, so a colour
     * spinner position equals the colour index stored in Volume.color.
     */
    public static final List<Volume> bookColors = new ArrayList<>();
    public static final List<Volume> briefcaseColors = new ArrayList<>();
    public final MascheraConfig config;
    public TableLayout volumeTable;
    /**
     * Set by onTouch and cleared by the first selection event after it, so selections made in code
     * through setAdapter or setSelection do not enable saving.
     */
    public boolean typeSpinnerTouched;
    public boolean colorSpinnerTouched;

    public BookConfigPanel(MascheraConfig config) {
        this.config = config;
    }

    /**
     * Appends a row to volumeTable, which must already be assigned; rebuildBookRows does this. The
     * child order is fixed and read by index elsewhere: 0 id, 1 name, 2 type, 3 colour, 4 pages
     * button, 5 delete button.
     */
    public final TableRow createBookRow(Volume item) {
        TableRow riga = config.createRow();

        TextView txt = config.createTextView(String.valueOf(item.id), Gravity.END, true);
        riga.addView(txt);
        txt.setInputType(InputType.TYPE_CLASS_NUMBER);
        txt.setHint(R.string.id);
        // The photo bytes are kept on the id field so that rebuildBookRows and collectBooks can
        // carry them through a rebuild.
        txt.setTag(R.id.foto, item.photo);

        // txt is reused, and from here on it points at the name field, which is what the pages
        // button later stores under layConfGenerale.
        txt = config.createTextView(item.name, textGravity(), true);
        riga.addView(txt);
        txt.setFilters(nameFilters);
        txt.setHint(R.string.name);

        MySpinner tipo = new MySpinner(config);
        // Positions 0, 1 and 2 are the three type values; collectBooks and rebuildBookRows map the
        // selected position straight to Volume.type.
        TintedArrayAdapter adapter_bool = new TintedArrayAdapter(config, R.layout.spinner_big_layout, new String[]{config.getResources().getString(R.string.book), config.getResources().getString(R.string.drawers), config.getResources().getString(R.string.briefcase)});
        tipo.setAdapter(adapter_bool);
        tipo.setSelection(item.type);
        tipo.setTag(R.id.layConfVolumi, "SPINNER_BOOKTYPE");
        tipo.setOnTouchListener(this);
        tipo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View spinnerView, int idx, long arg3) {
                if (!typeSpinnerTouched) {
                    return;
                }

                typeSpinnerTouched = false;
                // The colour spinner is reached through a tag that is set on this spinner only
                // after the colour spinner has been built.
                MySpinner tmpColore = (MySpinner) adapterView.getTag(R.id.layConfGenerale);
                // Types 0 and 2 get their own colour lists and an enabled spinner, while type 1
                // gets BigSpinnerAdapter2 and a disabled spinner. Selection resets to 0 in each
                // case, so switching from book to briefcase drops the old colour.
                switch (idx) {
                    case 0:
                    case 2:
                        tmpColore.setAdapter(new BoxSpinnerAdapter(config, idx == 0 ? bookColors : briefcaseColors));
                        tmpColore.setEnabled(true);
                        tmpColore.setSelection(0);

                        config.setSaveEnabled(true);
                        break;
                    case 1:
                        tmpColore.setAdapter(new BigSpinnerAdapter2(config));
                        tmpColore.setEnabled(false);
                        tmpColore.setSelection(0);

                        config.setSaveEnabled(true);
                        break;
                    default:
                        tmpColore.setSelection(0);

                        config.setSaveEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!typeSpinnerTouched) {
                    return;
                }

                typeSpinnerTouched = false;
                config.setSaveEnabled(true);
            }
        });
        tipo.setContentDescription(config.getString(R.string.type));
        riga.addView(tipo);

        MySpinner colore_spinner = new MySpinner(config);
        // The starting colour state mirrors the type listener: type 1 ignores item.color and
        // disables the spinner, and otherwise item.color is the position in the matching colour
        // list.
        if (item.type == 1) {
            colore_spinner.setAdapter(new BigSpinnerAdapter2(config));
            colore_spinner.setSelection(0);
            colore_spinner.setEnabled(false);
        }
        else {
            List<Volume> list = item.type == 0 ? bookColors : briefcaseColors;
            colore_spinner.setAdapter(new BoxSpinnerAdapter(config, list));
            colore_spinner.setSelection(item.color);
            colore_spinner.setEnabled(true);
        }
        // This is a plain tag, unlike the keyed tag on the type spinner; onTouch checks each one
        // the same way it was set.
        colore_spinner.setTag("SPINNER_BOOKCOLOR");
        colore_spinner.setOnTouchListener(this);
        colore_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View spinnerView, int idx, long arg3) {
                if (!colorSpinnerTouched) {
                    return;
                }

                colorSpinnerTouched = false;
                config.setSaveEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (!colorSpinnerTouched) {
                    return;
                }

                colorSpinnerTouched = false;
                config.setSaveEnabled(true);
            }
        });
        riga.addView(colore_spinner);

        MyStdButtonForHeader bottone = new MyStdButtonForHeader(config);
        bottone.setText(String.valueOf(item.pages.size()));
        // The holder travels with the button, and PageListHolder.pagesFromView reads it back when
        // the rows are collected.
        PageListHolder tag = new PageListHolder(item.pages);
        bottone.setTag(R.id.layConfMappe, tag);
        bottone.setTextColor(colorOf(R.color.app_textcolor));
        bottone.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        bottone.setGravity(17);
        bottone.setSingleLine(true);

        // These keyed tags let onClick reach the row's other cells from the button alone: the name
        // field, id field, type spinner and colour spinner. The ids serve here only as keys.
        bottone.setTag(R.id.layConfGenerale, txt);
        bottone.setTag(R.id.layConfVolumi, "BOOK");
        bottone.setTag(R.id.layConfMateriali, riga.getChildAt(0));
        bottone.setTag(R.id.layConfPdf, riga.getChildAt(2));
        bottone.setTag(R.id.layConfPdfVert, riga.getChildAt(3));
        bottone.setOnClickListener(this);
        bottone.setContentDescription(config.getString(R.string.pages));
        riga.addView(bottone);

        riga.addView(createToolButton(R.drawable.ics_tool_delete, config, "DELETE_BUTTON", R.string.remove));

        // Set only once colore_spinner exists; the type listener reads it back to swap the colour
        // adapter.
        tipo.setTag(R.id.layConfGenerale, colore_spinner);

        volumeTable.addView(riga, rowLayoutParams);

        // config is posted as a Runnable after 100 ms, and scrollTargetId is set first so that the
        // posted run reads this target.
        config.scrollTargetId = R.id.layConfVolumiVert;
        volumeTable.postDelayed(config, 100);

        return riga;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getTag(R.id.layConfVolumi) != null && arg0.getTag(R.id.layConfVolumi).toString().equals("BOOK")) {
            EditText codiceVolume = (EditText) arg0.getTag(R.id.layConfMateriali);
            String cd = textOf(codiceVolume);
            // A blank id stops here with a tooltip on the id field, because the dialog receives
            // the id as the integer idVolume.
            if (cd.trim().length() == 0) {
                ToolTipUtility.showViewToolTip(config, codiceVolume, config.getString(R.string.verify_books));
                return;
            }

            Bundle valori = new Bundle();
            valori.putInt("idVolume", Integer.parseInt(cd));
            PageListHolder pagine = (PageListHolder) arg0.getTag(R.id.layConfMappe);
            // A new holder around the button's page list is sent, not the holder stored on the
            // button.
            valori.putSerializable("pagine", new PageListHolder(pagine.pages));
            valori.putString("nomeLibro", textOf((EditText) arg0.getTag(R.id.layConfGenerale)));
            MySpinner obj_spinner = (MySpinner) arg0.getTag(R.id.layConfPdf);
            int index = obj_spinner.getSelectedItemPosition();
            // Type position 0 sends A, 1 sends C, and any other position sends V.
            valori.putString("tipoLibro", index == 0 ? "A" : index == 1 ? "C" : "V");
            obj_spinner = (MySpinner) arg0.getTag(R.id.layConfPdfVert);
            valori.putInt("coloreLibro", obj_spinner.getSelectedItemPosition());
            // The row tag carries the page-edit record that collectBooks replays; collectBooks
            // skips rows whose tag is null.
            valori.putSerializable("tagRiga", (PdfRowTag) ((TableRow) codiceVolume.getParent()).getTag());

            ActivityLauncher.launch(MascheraDialogBook.class, valori, config, config.resultLauncher, 116);
        }
        else {
            int repo_sort = (Integer) arg0.getTag();
            // Only 0 and 1 are stored; any other value leaves the setting and the table as they
            // are.
            if (repo_sort == 0 || repo_sort == 1) {
                AppConfig.config.put("BOOKS_SORT", String.valueOf(repo_sort));
                rebuildBookRows();
                config.setSaveEnabled(true);
            }
        }
    }

    /**
     * Reads every data row back into Volume objects, sorts them with Volume's own ordering, then
     * clears the table and rebuilds it, header first, then one createBookRow per book with its row
     * tag restored. Row 0 is the header and is skipped when reading.
     */
    public final void rebuildBookRows() {
        try {
            volumeTable = (TableLayout) config.findViewById(R.id.tblConfVolumi);

            int type;
            TableRow riga;
            List<Volume> volumes = new ArrayList<>();
            Volume item;
            EditText txt;
            for (int k = 1; k < volumeTable.getChildCount(); k++) {
                riga = (TableRow) volumeTable.getChildAt(k);
                // Positions past 2, including -1 when nothing is selected, map to type 2.
                type = ((MySpinner) riga.getChildAt(2)).getSelectedItemPosition();
                txt = (EditText) riga.getChildAt(0);
                item = new Volume(Integer.parseInt(textOf(txt)),
                        textOf((EditText) riga.getChildAt(1)),
                        type == 0 ? 0 : type == 1 ? 1 : 2,
                        ((MySpinner) riga.getChildAt(3)).getSelectedItemPosition(),
                        PageListHolder.pagesFromView(riga.getChildAt(4)));
                // The row tag and photo are not constructor arguments, so they are copied
                // separately to outlive removeAllViews.
                item.rowTag = (PdfRowTag) riga.getTag();
                item.photo = (byte[]) txt.getTag(R.id.foto);
                volumes.add(item);
            }

            Collections.sort(volumes);
            volumeTable.removeAllViews();
            // A missing or unparsable BOOKS_SORT falls back to 0, and the value is handed to
            // createHeaderRow.
            int repo_sort = 0;
            try {
                String repo_rsort = AppConfig.getConfig("BOOKS_SORT");
                if (repo_rsort != null) {
                    repo_sort = Integer.parseInt(repo_rsort);
                }
            }
            catch (Exception ignored) {}

            volumeTable.addView(config.createHeaderRow(config.getResources().getStringArray(R.array.book_config_column_list), repo_sort, config), rowLayoutParams);
            for (Volume sorted : volumes) {
                riga = createBookRow(sorted);
                riga.setTag(sorted.rowTag);
            }
        }
        catch (Throwable e) {
            // Any Throwable is logged and not rethrown, so a caller such as collectBooks carries
            // on with whatever the table holds.
            logError("Error in MascheraConfig.riordinaTabellaVolumi", e);
        }
    }

    // Integer.MAX_VALUE as the page matches any page, as a new value leaves that field unchanged
    public final int updateCells(int k, int l, int a, int b, int c, int d) {
        // Returns 2 if any collection row matched, else 1 if any wanted row matched, else 0. k
        // selects zoneCode and l selects blockCode; a to d are the new zone, block, lot and space.
        int x = 0;
        for (Folder box : AppGlobals.application.items) {
            for (Row celle : box.items) {
                // Each row is tested once, before its own update, so a single call never matches a
                // row it has just changed. Example: k=3, l=2, b=1 moves every row on book 3 page 2
                // to page 1 and leaves the rows already on page 1 as they are.
                if (celle.zoneCode == k && (l == Integer.MAX_VALUE || celle.blockCode == l)) {
                    if (a != Integer.MAX_VALUE) {celle.zoneCode = a;}
                    if (b != Integer.MAX_VALUE) {celle.blockCode = b;}
                    if (c != Integer.MAX_VALUE) {celle.lotCode = c;}
                    if (d != Integer.MAX_VALUE) {celle.spaceCode = d;}

                    x = 2;
                }
            }
        }

        // Wanted rows only raise x to 1 and never lower a 2 set by the loop above.
        for (Row celle : AppGlobals.application.wantedItems) {
            if (celle.zoneCode == k && (l == Integer.MAX_VALUE || celle.blockCode == l)) {
                if (a != Integer.MAX_VALUE) {celle.zoneCode = a;}
                if (b != Integer.MAX_VALUE) {celle.blockCode = b;}
                if (c != Integer.MAX_VALUE) {celle.lotCode = c;}
                if (d != Integer.MAX_VALUE) {celle.spaceCode = d;}

                x = Math.max(x, 1);
            }
        }

        return x;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The type spinner is recognised by its keyed tag and the colour spinner by its plain tag,
        // matching how createBookRow tagged them.
        if ("SPINNER_BOOKTYPE".equals(v.getTag(R.id.layConfVolumi))) {
            typeSpinnerTouched = true;
        }
        else if ("SPINNER_BOOKCOLOR".equals(v.getTag())) {
            colorSpinnerTouched = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    static {
        // Ids start at 1 while the colour stays the zero-based index k; the type 0 list serves
        // books and the type 2 list serves briefcases.
        for (int k = 0; k < bookColorValues.length; k++) {
            bookColors.add(new Volume(k+1, "", 0, k, new ArrayList<>()));
        }

        for (int k = 0; k < briefcaseColorValues.length; k++) {
            briefcaseColors.add(new Volume(k+1, "", 2, k, new ArrayList<>()));
        }
    }

    /**
     * Rebuilds the table first, so rows are read in sorted order. It then checks every row and
     * only afterwards edits the shared row codes, so a failed check throws before any code is
     * touched. The changes level is 2 when a collection row was cleared and 1 when only wanted
     * rows were.
     */
    public BooksResult collectBooks() throws Exception {
        typeSpinnerTouched = false;
        colorSpinnerTouched = false;
        rebuildBookRows();
        List<Volume> volumes = new ArrayList<>();
        SparseArray<String[]> checkVolumes = new SparseArray<>();

        TableRow riga;
        try {
            int i, total;
            Volume item;
            String[] arr;
            EditText txt;
            for (int k = 1; k < volumeTable.getChildCount(); k++) {
                riga = (TableRow) volumeTable.getChildAt(k);
                txt = (EditText) riga.getChildAt(0);

                i = 0;
                total = ((MySpinner) riga.getChildAt(2)).getSelectedItemPosition();
                item = new Volume();
                volumes.add(item);

                item.id = Integer.parseInt(textOf(txt));
                item.name = textOf((EditText) riga.getChildAt(1));

                item.type = total == 0 ? 0 : total == 1 ? 1 : 2;

                item.color = ((MySpinner) riga.getChildAt(3)).getSelectedItemPosition();

                item.pages = PageListHolder.pagesFromView(riga.getChildAt(4));
                item.photo = (byte[]) txt.getTag(R.id.foto);

                // One code per page, made of Volume.encode of rows followed by Volume.encode of
                // columns; the last pass reads the first two characters of that code as the page's
                // lot and space limits.
                arr = new String[item.pages.size()];
                for (BookPage bp : item.pages) {
                    arr[i++] = Volume.encode(bp.rows) + Volume.encode(bp.columns);
                }

                // A repeated id, an id of 0, an empty name or a book with no pages fails the whole
                // save. The catch turns this, and any parse or cast failure, into the verify_books
                // message.
                if (checkVolumes.get(item.id) != null || item.id == 0 || item.name.length() == 0 || item.pages.size() == 0) {
                    throw new Exception();
                }

                checkVolumes.put(item.id, arr);
            }
        }
        catch (Exception e) {
            throw new Exception(config.getString(R.string.verify_books));
        }

        PdfRowTag info;
        int k, newId, location, moveAx;
        int x = 0;
        // Only rows with a PdfRowTag have edits to replay; a row without one is skipped entirely,
        // including any id change.
        for (k = 1; k < volumeTable.getChildCount(); k++) {
            riga = (TableRow) volumeTable.getChildAt(k);
            info = (PdfRowTag) riga.getTag();
            if (info == null) {
                continue;
            }

            newId = Integer.parseInt(textOf((EditText) riga.getChildAt(0)));
            location = 0;
            moveAx = 0;
            // replay the page edits recorded for this book; moved pages get a negative page number until normalised below
            for (char ch : info.elements) {
                location++;
                switch (ch) {
                    case 'I':
                        moveAx++;
                        break;
                    // A D clears all four codes of the rows at that position, which also takes
                    // them out of later matches on originalId. Only these clears, and not the
                    // moves, feed x here.
                    case 'D':
                        moveAx--;
                        x = Math.max(updateCells(info.originalId, location, 0, 0, 0, 0), x);
                        break;
                    default:
                        // Shifts toward the front are written as positive numbers. Example for
                        // K,D,K,K: position 2 is cleared, page 3 moves to 2 with moveAx -1, and
                        // page 4 moves to 3 only after page 3 has already gone.
                        if (moveAx < 0) {
                            updateCells(info.originalId, location, Integer.MAX_VALUE, location+moveAx, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                        else if (moveAx > 0) {
                            // Shifts toward the back are written as negative numbers, so no later
                            // position can match them again. Example for K,I,K: at position 3
                            // moveAx is 1, so old page 2 becomes -3 and turns into page 3 in the
                            // pass below.
                            updateCells(info.originalId, location-moveAx, Integer.MAX_VALUE, -location, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                }
            }

            // A changed id moves every row of the book to the negated new id. Example: when books
            // 1 and 2 swap ids, book 1's rows become -2, so the update for old id 2 does not catch
            // them.
            if (info.originalId != newId) {
                updateCells(info.originalId, Integer.MAX_VALUE, -newId, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }

        // Flips back every negative zone and block written above; it runs after all rows, so every
        // rename and move is already done.
        for (Folder box : AppGlobals.application.items) {
            for (Row celle : box.items) {
                if (celle.zoneCode < 0) {celle.zoneCode = -celle.zoneCode;}
                if (celle.blockCode < 0) {celle.blockCode = -celle.blockCode;}
            }
        }

        for (Row celle : AppGlobals.application.wantedItems) {
            if (celle.zoneCode < 0) {celle.zoneCode = -celle.zoneCode;}
            if (celle.blockCode < 0) {celle.blockCode = -celle.blockCode;}
        }

        // Rows with all four codes set are checked against the saved books. The zone must be a
        // book id and the block a page within its count. Lot and space must not exceed the two
        // leading digits of that page's code, each read as its char minus 48. Example: a code
        // starting 35 allows lot up to 3 and space up to 5, so a row with lot 4 is reset to all
        // zeros.
        for (Folder box : AppGlobals.application.items) {
            for (Row celle : box.items) {
                if (celle.zoneCode != 0 && celle.blockCode != 0 && celle.lotCode != 0 && celle.spaceCode != 0) {
                    String[] arr = checkVolumes.get(celle.zoneCode);
                    if (arr == null || arr.length < celle.blockCode || arr[celle.blockCode-1].charAt(0)-48 < celle.lotCode || arr[celle.blockCode-1].charAt(1)-48 < celle.spaceCode) {
                        celle.zoneCode = 0;
                        celle.blockCode = 0;
                        celle.lotCode = 0;
                        celle.spaceCode = 0;
                        x = 2;
                    }
                }
            }
        }

        // Same check for wanted rows, which only raise the change level to 1.
        for (Row celle : AppGlobals.application.wantedItems) {
            if (celle.zoneCode != 0 && celle.blockCode != 0 && celle.lotCode != 0 && celle.spaceCode != 0) {
                String[] arr = checkVolumes.get(celle.zoneCode);
                if (arr == null || arr.length < celle.blockCode || arr[celle.blockCode-1].charAt(0)-48 < celle.lotCode || arr[celle.blockCode-1].charAt(1)-48 < celle.spaceCode) {
                    celle.zoneCode = 0;
                    celle.blockCode = 0;
                    celle.lotCode = 0;
                    celle.spaceCode = 0;
                    x = Math.max(x, 1);
                }
            }
        }

        return new BooksResult(volumes, x);
    }

    /**
     * changes holds the 0, 1 or 2 level computed in collectBooks.
     */
    public static class BooksResult {
        public final List<Volume> books;
        public final int changes;

        public BooksResult(List<Volume> books, int changes) {
            this.books = books;
            this.changes = changes;
        }
    }
}
