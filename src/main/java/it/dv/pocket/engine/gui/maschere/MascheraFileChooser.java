package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.actions.ViewUtils;
import app.backup.BackupStorage;
import app.dispatch.ActionDispatcher;
import app.host.BasicMenuActivity;

/**
 * Chooses the file to import or restore. It lists a folder, the app's storage folder at first (with
 * the cloud storages) or one picked with the system folder picker; a folder entry opens it, a file
 * entry is returned as the Uri string in "nomeFileLocale", or a cloud one by name in
 * "nomeFileRemoto" with "dialogForCloud". "tipoPopup" is the caller's request code.
 */
public class MascheraFileChooser extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** Keeps out of a file name the characters that file systems refuse. */
    public static final InputFilter[] NAME_FILTERS = {(source, start, end, dest, dstart, dend) -> {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if ("\\/:*?\"<>|".indexOf(source.charAt(i)) == -1)
                sb.append(source.charAt(i));
        }
        return sb.length() == end - start ? null : sb.toString();
    }};

    public int popupType;
    public String currentPath;
    public final List<String> names = new ArrayList<>();
    /** For each entry the Uri string of a file, or the path of a folder (folders end in "/"). */
    public final List<String> paths = new ArrayList<>();
    public ArrayAdapter<String> listAdapter;
    public ActivityResultLauncher<Intent> folderLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_file_chooser, false);
        popupType = getIntent().getIntExtra("tipoPopup", 0);
        findViewById(R.id.btnSfoglia).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        ListView list = findViewById(R.id.listFile);
        list.setAdapter(listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        folderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));
        selectPath(savedInstanceState != null && savedInstanceState.getString("percorso") != null
                ? savedInstanceState.getString("percorso") : ViewUtils.getStorageDir().getAbsolutePath(), -1);
    }

    /**
     * With index -1, path is a folder (a file path or a document tree Uri) and its entries are
     * listed; otherwise the entry at index of the listed folder is opened or chosen.
     */
    public void selectPath(String path, int index) {
        if (index >= 0) {
            String entry = paths.get(index);
            if (entry.endsWith("/")) {
                selectPath(entry.substring(0, entry.length() - 1), -1);
            } else {
                Intent data = new Intent();
                File file = new File(Uri.parse(entry).getPath());
                // A file of a cloud storage is handed back by name, with its storage as the one
                // that BackupStorage reads it from.
                boolean cloud = BackupStorage.root().equals(file.getParentFile().getParentFile());
                if (cloud) {
                    BackupStorage.storage = new BackupStorage(file.getParentFile().getName());
                    data.putExtra("nomeFileRemoto", file.getName());
                } else {
                    data.putExtra("nomeFileLocale", entry);
                }
                data.putExtra("dialogForCloud", cloud);
                data.putExtra("tipoPopup", popupType);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            return;
        }
        currentPath = path;
        names.clear();
        paths.clear();
        if (path.startsWith("content:")) {
            Uri tree = Uri.parse(path);
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
            try (Cursor c = getContentResolver().query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    // Only the files: sub folders are picked again with the folder picker
                    if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(c.getString(2))) {
                        names.add(c.getString(1));
                        paths.add(DocumentsContract.buildDocumentUriUsingTree(tree, c.getString(0)).toString());
                    }
                }
            } catch (Exception e) {
                ViewUtils.logError("MascheraFileChooser.selectPath - Error", e);
            }
        } else {
            File dir = new File(path);
            if (dir.getParentFile() != null && dir.getParentFile().canRead()) {
                names.add("..");
                paths.add(dir.getParent() + "/");
            }
            File[] files = dir.listFiles();
            // The start folder lists the cloud storages too
            File[] clouds = path.equals(ViewUtils.getStorageDir().getAbsolutePath()) ? BackupStorage.root().listFiles() : null;
            if (clouds != null) {
                Arrays.sort(clouds);
                for (File f : clouds) {
                    names.add(getString(R.string.screens_cloud_folder, f.getName()));
                    paths.add(f.getAbsolutePath() + "/");
                }
            }
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                    paths.add(f.isDirectory() ? f.getAbsolutePath() + "/" : Uri.fromFile(f).toString());
                }
            }
        }
        ((TextView) findViewById(R.id.txtPercorso)).setText(path);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPath(currentPath, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSfoglia) {
            folderLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
        } else if (v.getId() == R.id.btnAnnulla) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("percorso", currentPath);
    }
}
