/*
 * An Android screen that lists and shows the files of a Folder passed as the "nazione" extra or,
 * when none is given, one exported file read from a URI extra. showFile picks a viewer from the
 * file name's suffix: a fixed-header table for XLS or CSV, a PdfView for PDF, and a WebView for
 * everything else with a MIME type chosen by extension. selectFile also records selectedFile,
 * which the delete and definition buttons need. The WebView client serves "img:##name##" links as
 * scaled image bytes whose colZone follows the verso checkbox. Spinner changes act only after a
 * user touch, so selections made from code are ignored.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.actions.CollectionUtils;
import app.actions.DeleteListener;
import app.actions.EmptyTileProvider;
import app.actions.ViewUtils;
import app.callback.CallbackDispatcher;
import app.coin.insert.ScreenUpdater;
import app.dispatch.ActivityLauncher;
import app.dispatch.ListUpdater;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.model.BookmarkEntry;
import app.model.Folder;
import app.ui.table.CsvSheetAdapter;

import text.Html2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import pdf.PdfView;
import pdfrender.PdfPageCache;
import app.image.BitmapCodec;
import printing.PrintDelegate;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class MascheraSchede extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Null means exported-file mode, where the folder controls are hidden.
     */
    public Folder country;

    /**
     * Registered only in folder mode; btnAdd, its only user, is hidden otherwise.
     */
    public ActivityResultLauncher<Intent> fileLauncher;
    public PdfView pdfView;

    /**
     * Indexed by the spinner position; null in exported-file mode, which chkVerso and btnExport
     * check.
     */
    public List<BookmarkEntry> fileEntries;
    public MySpinner fileSpinner;
    public TableFixHeaders excelTable;
    public WebView htmlView;
    public View htmlBar;
    public RelativeLayout pdfContainer;

    public MyCheckButton versoCheck;
    /**
     * Null until a file is selected, and then btnDocumentoDef and btnDelete do nothing.
     */
    public BookmarkEntry selectedFile = null;
    public boolean spinnerTouched;                                            // true dopo un tocco dell'utente sullo spinner

    public final static int FLAG_NONE = 0x0;

    public MascheraSchede() {
    }

    /**
     * Hides every viewer, then shows only the one matching the suffix; any failure ends in an
     * error tooltip rather than an exception.
     */
    public final void showFile(String fileName, final byte[] fileData) {

        try {
            // The old PDF page cache is released before another file replaces it; a failure here
            // is only logged so the new file still loads.
            if (pdfView != null && pdfView.getAdapter() != null) {
                try {
                    ((PdfPageCache)pdfView.getAdapter()).releaseResources();
                } catch (Exception e) {
                    ViewUtils.logError("PdfViewer already closed", e);
                }
            }

            // Suffixes are compared in upper case, so "list.csv" becomes "LIST.CSV" and selects
            // the table viewer.
            boolean isExcel = fileName.toUpperCase(Locale.getDefault()).endsWith("XLS") || fileName.toUpperCase(Locale.getDefault()).endsWith("CSV");
            boolean isPdf = fileName.toUpperCase(Locale.getDefault()).endsWith("PDF");

            // All four viewers are hidden first so exactly one is made visible below.
            excelTable.setVisibility(View.GONE);
            htmlView.setVisibility(View.GONE);
            pdfContainer.setVisibility(View.GONE);
            htmlBar.setVisibility(View.GONE);

            if (isExcel) {
                // Tells the adapter whether the bytes are XLS or CSV.
                boolean isXls = fileName.toUpperCase(Locale.getDefault()).endsWith("XLS");
                excelTable.setAdapter(new CsvSheetAdapter(this, isXls, fileData));
                excelTable.setVisibility(View.VISIBLE);
            } else if (isPdf) {
                // The previous PdfView is removed and the field replaced, so the next showFile or
                // onDestroy releases this new one.
                pdfContainer.removeAllViews();
                pdfView = new PdfView(this, fileData);
                pdfContainer.addView(pdfView);
                pdfContainer.setVisibility(View.VISIBLE);
            } else {
                htmlView.getSettings().setDefaultTextEncodingName("utf-8");

                InputStream contentIS = new ByteArrayInputStream(fileData);

                String mime;
                // HTML and plain text, the image types and XML each get their MIME type; any other
                // suffix falls to the last branch.
                if (fileName.toUpperCase(Locale.getDefault()).endsWith(".HTML") || fileName.toUpperCase(Locale.getDefault()).endsWith(".HTM")) {
                    mime = "text/html; charset=utf-8";
                } else if (fileName.toUpperCase(Locale.getDefault()).endsWith(".TXT")) {
                    mime = "text/plain";
                } else if (fileName.toUpperCase(Locale.getDefault()).endsWith(".JPG")) {
                    mime = "image/jpeg";
                } else if (fileName.toUpperCase(Locale.getDefault()).endsWith(".PNG")) {
                    mime = "image/png";
                } else if (fileName.toUpperCase(Locale.getDefault()).endsWith(".GIF")) {
                    mime = "image/gif";
                } else if (fileName.toUpperCase(Locale.getDefault()).endsWith(".XML")) {
                    mime = "text/xml";
                } else {
                    mime = "";
                }

                // The bytes are base64-encoded and passed with the "base64" encoding so binary
                // images survive loadData intact.
                htmlView.loadData(Base64.encodeToString(ViewUtils.readBytes(contentIS), Base64.DEFAULT), mime, "base64");

                htmlView.setVisibility(View.VISIBLE);
                // The HTML bar appears only for .HTML or .HTM files.
                htmlBar.setVisibility(fileName.toUpperCase(Locale.getDefault()).endsWith(".HTML") || fileName
                                                                                                      .toUpperCase(Locale.getDefault()).endsWith(".HTM") ? View.VISIBLE : View.GONE);
            }
        } catch (Throwable e) {
            // Shown for ten seconds; since the viewers were already hidden, the screen can stay
            // empty after a failure.
            ToolTipUtility.showToolTip(this, getText(R.string.errorReadingFile), 10000L);
        }
    }

    /** A download of samples has ended: the country's files are read again. */
    @Override
    public void clearViewModelTask() {
        super.clearViewModelTask();
        // The task is queued on the shared executor rather than run on the calling thread.
        AppGlobals.backgroundExecutor.executor.execute(new ScreenUpdater(this, 0));
    }

    public final void selectFile(BookmarkEntry file) {
        // showFile catches its own errors, so selectedFile is updated even when the file could not
        // be displayed.
        showFile(file.fileName, file.content);
        this.selectedFile = file;
    }

    public void onClick(View v) {
        // Shared by the export and print error branches below.
        Exception e;
        String tag;
        
        if (v.getId()==R.id.btnClose || v.getId()==R.id.btnAnnulla) {
            finish();
        } else if (v.getId()==R.id.btnSamples) {
            // Nothing starts without storage access.
            if (!ViewUtils.checkStorage(this))
                return;
            viewModel.adapter = new EmptyTileProvider(this, 20, false, null);
        } else if (v.getId()==R.id.btnDocumentoDef) {
            if (this.selectedFile==null)
                return;
            // The folder is found in the application's list by the country's imagePath and given
            // the selected file's revision before ListUpdater runs with it on the executor.
            Folder f = CollectionUtils.findFolder(this.country.imagePath, AppGlobals.application.items);
            f.revision = this.selectedFile.revision;
            // Carica la nuova definizione
            AppGlobals.backgroundExecutor.executor.execute(new ListUpdater(this, f));
        } else if (v.getId()==R.id.chkVerso) {
            // Toggling verso reloads the current entry (an exported file, which has no entries, is
            // reloaded in place) so that img:## links are fetched again with the new colZone.
            if (this.fileEntries == null)
                htmlView.reload();
            else
                selectFile(this.fileEntries.get(fileSpinner.getSelectedItemPosition()));
        } else if (v.getId()==R.id.btnExport) {
            // Export needs the spinner's entries, which exported-file mode does not have.
            if (!ViewUtils.checkStorage(this) || this.fileEntries == null)
                return;
            BookmarkEntry file = this.fileEntries.get(fileSpinner.getSelectedItemPosition());
            try {
                // The stream is created as "text/html" whatever the file's type; a null stream is
                // turned into an exception so it gets the same error tooltip.
                OutputStream os = ViewUtils.createOutputStream("text/html", file.fileName);
                if (os==null)
                    throw new Exception("OutputStream null");
                // close runs in finally, so the stream is closed even when the write fails.
                try {
                    os.write(file.content);
                } finally {
                    os.close();
                }
                ToolTipUtility.showToolTip(this, ViewUtils.formatMessage(this, String.format(getString(R.string.template_saved), file.fileName)), 10000L);
            } catch (Exception e2) {
                ToolTipUtility.showToolTip(this, ViewUtils.formatMessage(this, getString(R.string.errorWritingCoinsFile)), 10000L);
                tag = "Error in MascheraSchede.btnExport:";
                e = e2;
                ViewUtils.logError(tag, e);
            }
        } else if (v.getId()==R.id.btnPrint) {
            if (!ViewUtils.checkStorage(this))
                return;
            try {
                // Prints whatever the WebView currently holds, whichever viewer is visible.
                PrintDocumentAdapter pda = htmlView.createPrintDocumentAdapter(getString(R.string.app_name));
                new PrintDelegate().print(pda);
            } catch (Exception e3) {
                ToolTipUtility.showToolTip(this, ViewUtils.formatMessage(this, getString(R.string.errorWritingCoinsFile)), 10000L);
                tag = "Error in MascheraSchede.btnPrint:";
                e = e3;
                ViewUtils.logError(tag, e);
            }
        } else if (v.getId()==R.id.btnAdd) {
            // setType asks for text, but EXTRA_MIME_TYPES widens the picker to the listed image,
            // Excel and PDF types; the result goes to the CallbackDispatcher registered in
            // onCreate.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "text/*", "image/gif", "image/png", "image/jpeg", "application/vnd.ms-excel", "application/pdf" });
            fileLauncher.launch(intent,null);
        } else if (v.getId()==R.id.btnDelete) {
            if (selectedFile==null)
                return;
            // Only "yes" runs DeleteListener; "no" just closes the dialog.
            new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_set)
                                         .setPositiveButton(R.string.yes, new DeleteListener(this))
                                         .setNegativeButton(R.string.no, null).show();
        }
    }

    /**
     * Sets up the shared controls, then branches on whether a Folder was passed: folder mode loads
     * its files in the background, exported-file mode hides the folder controls and reads one URI.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        
        initActivity(savedInstanceState, R.string.help_country_files, R.layout.maschera_files_nazione, true);
        
        
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSamples).setOnClickListener(this);

        final MyButton btnAdd = (MyButton)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        final MyButton btnDelete = (MyButton)findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        htmlBar = findViewById(R.id.htmlBar);

        final MyButton btnDocumentoDef = (MyButton)findViewById(R.id.btnDocumentoDef);
        btnDocumentoDef.setOnClickListener(this);

        excelTable = (TableFixHeaders)findViewById(R.id.contentExcel);

        htmlView = (WebView)findViewById(R.id.contentHtml);
        // Colour 0 is fully transparent, so the layout behind shows through.
        htmlView.setBackgroundColor(0);
        htmlView.getSettings().setBuiltInZoomControls(true);
        htmlView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A link such as "img:##coin1.jpg##" yields "coin1.jpg" after the two substring
                // steps; a link without the closing "##" makes substring throw and falls to the
                // default handling.
                if (request.getUrl().toString().startsWith("img:##")) {
                    try {
                        String filename = request.getUrl().toString();
                        filename = filename.substring(filename.indexOf("##")+2);
                        filename = filename.substring(0, filename.indexOf("##"));
                        // colZone is 3 when there is one collection; otherwise 1 with verso
                        // checked and 2 without.
                        int colZone = AppGlobals.collectionCount== 1?3:versoCheck.checked?1:2;
                        return new WebResourceResponse("image/jpeg", "utf-8", new ByteArrayInputStream(BitmapCodec.loadScaledBytes(filename, colZone)));
                    } catch (Exception e) {
                        // After a failure the request goes to the default WebView handling.
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        
        findViewById(R.id.btnPrint).setOnClickListener(this);
        findViewById(R.id.btnExport).setOnClickListener(this);
        versoCheck = (MyCheckButton)findViewById(R.id.chkVerso);
        versoCheck.setOnClickListener(this);
        // Verso starts checked, and the checkbox is shown only for two collections; with one
        // collection colZone is 3 whatever its state.
        versoCheck.setChecked(true);
        versoCheck.setVisibility(AppGlobals.collectionCount == 2 ? View.VISIBLE : View.GONE);

        pdfContainer = (RelativeLayout)findViewById(R.id.contentPdf);

        fileSpinner = (MySpinner)findViewById(R.id.cboFile);
        fileSpinner.setOnItemSelectedListener(this);
        // The touch listener sets spinnerTouched, which onItemSelected needs before it acts.
        fileSpinner.setOnTouchListener(this);

        ImageView flag = (ImageView)findViewById(R.id.imgFlag1);
        TextView textView = (TextView)findViewById(R.id.txtNazione);

        // Null when there are no extras or no "nazione" entry, which selects exported-file mode.
        this.country = this.getIntent().getExtras() == null ? null : (Folder) this.getIntent().getExtras().getSerializable("nazione");
        if (this.country != null) {

            // The label holds the folder name and imagePath, with the text direction taken from
            // isLtr.
            textView.setText(ViewUtils.fromHtml(Html2.begin("<span style='text-align:").
                                                      append(ViewUtils.isLtr() ? "ltr" : "rtl").append("'><small>").
                                                      append(this.country.name).append("<br>").append(this.country.imagePath).append("</small></span>").toString()));

            // Any failure, including errors, leaves the flag blank instead of stopping the screen.
            try {
                flag.setImageBitmap(ViewUtils.loadBitmap(this.country.imagePath));
            } catch (Throwable t) {
                flag.setImageBitmap(null);
            }

            AppGlobals.backgroundExecutor.executor.execute(new ScreenUpdater(this, 0));

            // Registration happens only here, so fileLauncher stays null in exported-file mode.
            fileLauncher = registerForActivityResult(
                    new StartActivityForResult(), new CallbackDispatcher(this));

        } else {
            
            // Exported-file mode swaps the title and help text and hides every control that needs
            // a folder or a file list.
            this.setTitle(this.getString(R.string.export_file).toUpperCase(Locale.getDefault()));
            this.helpResId = R.string.help_file_exported;

            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnDocumentoDef.setVisibility(View.GONE);
            this.fileSpinner.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);

            String uriExtra = this.getIntent().getExtras()==null?null:this.getIntent().getExtras().getString("URI_EXPORTED_FILE");
            // A missing extra gives a null URI and the error page below.
            Uri uri = uriExtra==null?null:Uri.parse(uriExtra);

            if (uri!=null) {
                try {
                   
                    // Il file esportato può essere di qualsiasi tipo
                    InputStream is = this.getContentResolver().openInputStream(uri);

                    // A null stream is turned into an exception so it reaches the error page.
                    if (is==null)
                        throw new Exception();
                    // The URI string serves as the file name, so its ending picks the viewer.
                    showFile(uri.toString(), ViewUtils.readBytes(is));

                    this.selectedFile = null;
                } catch (Exception e) {
                    // Tento di visualizzare il messaggio di errore
                    String css = MascheraDialogHelp.getStyleHtml();

                    // The error text is wrapped in the help style, with the drawable resources as
                    // base URL for references in that style.
                    htmlView.loadDataWithBaseURL("file:///android_res/drawable/", css + getString(R.string.errorReadingFile), "text/html", "utf-8", null);
                    htmlView.setVisibility(View.VISIBLE);
                    htmlBar.setVisibility(View.GONE);
                }
                
                // "%2F" is an encoded slash: the name is the text after the last one, e.g. a URI
                // ending in "docs%2Fnotes.html" gives "notes.html"; otherwise the last path
                // segment is used.
                int slashIndex = uri.toString().lastIndexOf("%2F");
                String strName = slashIndex < 0 ? uri.getLastPathSegment() : uri.toString().substring(slashIndex+3);
                
                textView.setText(strName);
            } else {
                
                // Visualizzo un messaggio indicante che il file NON può essere aperto
                String css = MascheraDialogHelp.getStyleHtml();
                
                // Without a URI only the error page is shown.
                htmlView.loadDataWithBaseURL("file:///android_res/drawable/", css + getString(R.string.errorReadingFile), "text/html", "utf-8", null);
                htmlView.setVisibility(View.VISIBLE);
                htmlBar.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A null URI is stored as a null string, and onCreate then sees no URI.
     */
    public static void start(Activity host, Folder nazione, Uri fileUri){
        Bundle extras = new Bundle();
        extras.putString("URI_EXPORTED_FILE", fileUri==null ? null : fileUri.toString());
        extras.putSerializable("nazione", nazione);
        ActivityLauncher.launch(MascheraSchede.class, extras, host);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The PDF page cache is released after super.onDestroy; a failure is only logged.
        if (pdfView != null && pdfView.getAdapter() != null) {
            try {
                ((PdfPageCache)pdfView.getAdapter()).releaseResources();
            } catch (Exception e) {
                ViewUtils.logError("PdfViewer already closed", e);
            }
        }
    }


    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!spinnerTouched) {
            // è una selezione programmatica: non faccio nulla
            return;
        } else {
            // The flag is cleared first so the next programmatic selection is ignored again.
            spinnerTouched = false;
            // The spinner position indexes fileEntries, which must therefore match the spinner's
            // items.
            selectFile(fileEntries.get(fileSpinner.getSelectedItemPosition()));
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * ACTION_UP performs a click, as the platform expects from touch listeners; returning false
     * lets the spinner still handle the touch and open.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Set on every touch event, not only on ACTION_UP.
        spinnerTouched = true;
        return false;
    }

}
