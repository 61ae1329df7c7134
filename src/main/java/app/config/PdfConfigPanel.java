/*
 * Builds and reads back the rows of a PDF catalog table on the config screen. Each row holds a
 * year-from field, a year-to field, a label with the URL-decoded file name, a country spinner or
 * an empty cell, a select button and a remove button. getPdfRows turns every row after the header
 * into an AlbumEntity. As in the books panel, a spinner change enables saving only after onTouch
 * has set spinnerTouched.
 */
package app.config;

import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import text.Formatter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.actions.CountryAdapter;
import app.model.AlbumEntity;
import app.model.Folder;
import app.host.AppGlobals;

import static app.actions.ViewUtils.createToolButton;
import static app.actions.ViewUtils.logError;
import static app.actions.ViewUtils.rowLayoutParams;
import static app.actions.ViewUtils.textGravity;
import static app.actions.ViewUtils.textOf;

public class PdfConfigPanel implements OnTouchListener {
    public final MascheraConfig config;
    public TableLayout pdfTable;
    public boolean spinnerTouched;

    public PdfConfigPanel(MascheraConfig config) {
        this.config = config;
    }

    /**
     * For isEbay rows the year fields get no number input and no fixed height, column 3 is an
     * empty text cell instead of a spinner, and the remove button is tagged RESET_PDF_BUTTON
     * rather than DELETE_BUTTON. Every row still has six children, so column indexes match across
     * rows.
     */
    public void addPdfRow(String yearFrom, String yearTo, String fileName, boolean isEbay, String country, String fileNameOrig) {
        TableRow riga = config.createRow();
        TextView txt;

        txt = config.createTextView(yearFrom, textGravity(), !isEbay);
        riga.addView(txt);
        txt.setHint(R.string.year_from);
        if (!isEbay) {
            txt.setInputType(InputType.TYPE_CLASS_NUMBER);
            txt.getLayoutParams().height = config.getResources().getDimensionPixelSize(R.dimen.txtview_height);
        }

        txt = config.createTextView(yearTo, textGravity(), !isEbay);
        riga.addView(txt);
        txt.setHint(R.string.year_to);
        if (!isEbay) {
            txt.setInputType(InputType.TYPE_CLASS_NUMBER);
            txt.getLayoutParams().height = config.getResources().getDimensionPixelSize(R.dimen.txtview_height);
        }

        // If decoding fails the error is logged and the raw name is shown. fileNameOrig is kept on
        // the label as a tag and is what getPdfRows returns as kwd.
        try {
            fileName = URLDecoder.decode(fileName, "UTF-8");
        }
        catch (Exception e) {
            logError("PdfConfig - Ex in encoding", e);
        }

        txt = config.createTextView(fileName, Gravity.CENTER, false);
        txt.setTag(R.id.txtNomeFile, fileNameOrig);
        riga.addView(txt);
        if (isEbay) {
            txt = config.createTextView("", Gravity.END, false);
            riga.addView(txt);
        }
        else {
            MySpinner country_spinner = new MySpinner(config);
            country_spinner.setAdapter(CountryAdapter.newInstance(config, true));
            country_spinner.setSelection(0);

            if (country != null && country.trim().length() > 0) {
                // Scans from the last position down, so the highest-placed entry whose imagePath
                // equals country wins. With no match, or a blank country, position 0 stays
                // selected.
                for (int k = country_spinner.getCount() - 1; k >= 0; k--) {
                    Folder valore = (Folder) country_spinner.getItemAtPosition(k);
                    if (country.equals(valore.imagePath)) {
                        country_spinner.setSelection(k);
                        break;
                    }
                }
            }

            riga.addView(country_spinner);
            country_spinner.setTag("SPINNER_PDF");
            country_spinner.setOnTouchListener(this);
            country_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View spinnerView, int idx, long arg3) {
                    if (!spinnerTouched) {
                        return;
                    }

                    spinnerTouched = false;
                    config.setSaveEnabled(true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    if (!spinnerTouched) {
                        return;
                    }

                    spinnerTouched = false;
                    config.setSaveEnabled(true);
                }
            });
            country_spinner.setGravity(Gravity.CENTER);
        }

        riga.addView(createToolButton(R.drawable.ics_tool_folder, config, "SELECT_PDF_BUTTON", R.string.select));

        riga.addView(createToolButton(R.drawable.ics_tool_delete, config, isEbay ? "RESET_PDF_BUTTON" : "DELETE_BUTTON", R.string.remove));

        pdfTable.addView(riga, rowLayoutParams);

        config.scrollTargetId = R.id.layConfPdfVert;
        pdfTable.postDelayed(config, 100);
    }

    public List<AlbumEntity> getPdfRows() throws Exception {
        spinnerTouched = false;
        List<AlbumEntity> items = new ArrayList<>();
        TableRow riga;
        String kwd, nome;
        int yearFrom;
        int yearTo;
        String country;

        // With AppGlobals.loaded, the first five data rows (k from 1 to 5) skip the name check,
        // get a null country and are passed true as the sixth AlbumEntity argument. Otherwise
        // firstUserRow is 0 and every row is checked. Example: when loaded, k=6 is the first
        // checked row.
        int firstUserRow = AppGlobals.loaded ? 5 : 0;
        for (int k = 1; k < pdfTable.getChildCount(); k++) {
            riga = (TableRow) pdfTable.getChildAt(k);
            nome = (String) ((MyLabel) riga.getChildAt(2)).getText();
            kwd = (String) riga.getChildAt(2).getTag(R.id.txtNomeFile);
            // A file name shorter than two characters stops the whole read, with the
            // verify_catalogs message filled in from k.
            if (k > firstUserRow && nome.length() < 2) {
                throw new Exception(String.format(config.getString(R.string.verify_catalogs), Formatter.format("", k)));
            }

            // Blank or non-numeric years become 0 rather than failing the read.
            yearFrom = 0;
            try {yearFrom = Integer.parseInt(textOf((TextView) riga.getChildAt(0)));}
            catch (Exception ignored) {}

            yearTo = 0;
            try {yearTo = Integer.parseInt(textOf((TextView) riga.getChildAt(1)));}
            catch (Exception ignored) {}

            country = k > firstUserRow ? ((Folder) ((MySpinner) riga.getChildAt(3)).getSelectedItem()).imagePath : null;

            // k-1 numbers the data rows from 0 in table order.
            AlbumEntity valori = new AlbumEntity(k-1, kwd, nome, yearFrom, yearTo, k <= firstUserRow, country);
            items.add(valori);
        }

        return items;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ("SPINNER_PDF".equals(v.getTag())) {
            spinnerTouched = true;
        }

        // performClick on release keeps accessibility click handling. Returning false lets the
        // spinner still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }
}
