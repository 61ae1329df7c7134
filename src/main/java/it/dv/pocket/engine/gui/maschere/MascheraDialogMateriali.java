/*
 * Dialog screen that lets the user edit, per coin, the percentage shares of up to three material
 * groups and return the edited groups to the caller. The groups arrive serialized in the starting
 * intent under "materiali", and each group is shown in its own table through MaterialTableAdapter.
 * Only the inner table and tab are wired unless AppGlobals.mapFlag is set. On confirm,
 * collectAndValidate rebuilds the groups from the table rows and checks that no share list exceeds
 * 100 percent; the groups then go back under the same key with RESULT_OK. The two configuration
 * buttons also rebuild the groups first, then open other screens through the launcher registered
 * in onCreate.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import model.Currency;
import model.Grade;
import model.MaterialListHolder;
import model.MaterialShare;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

import adapter.MaterialTableAdapter;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.callback.CallbackDispatcher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResultLauncher;
import app.dispatch.ActivityLauncher;
import app.actions.ViewUtils;

public class MascheraDialogMateriali extends BasicMenuActivity implements android.view.View.OnClickListener {
    // Each row: tab title string, tab layout id, tab button id
    public static final int[][] TABS = new int[][]{
            {R.string.material_core_ext, R.id.layInnerMaterial,R.id.btnInner},
            {R.string.material_ring_ext, R.id.layOuterMaterial,R.id.btnOuter},
            {R.string.material_third_ext, R.id.layThirdMaterial,R.id.btnThird}};
    /**
     * Tables for the inner, outer and third groups; the outer and third tables get adapters and
     * are read only when AppGlobals.mapFlag is set.
     */
    public TableFixHeaders innerTable;
    public TableFixHeaders outerTable;
    public TableFixHeaders thirdTable;
    /**
     * Loaded from the intent extras in onCreate, where it may hold any number of groups. Each
     * collectAndValidate call replaces it with a new list of three Grade objects: index 0 inner, 1
     * outer, 2 third.
     */
    public List<Grade> materialGroups;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Request code of the configuration screen opened last: 114 for the table configuration, 123
     * for the materials configuration.
     */
    public int pendingRequestCode;

    /**
     * Wraps the list in a MaterialListHolder under "materiali", the key onCreate reads and the
     * confirm branch writes back, and starts this screen through ActivityLauncher with request
     * code 108.
     */
    public static void open(BasicMenuActivity parent, ActivityResultLauncher<Intent> callback, ArrayList<Grade> materials) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("materiali", new MaterialListHolder(materials));
        ActivityLauncher.start(MascheraDialogMateriali.class, bundle, parent, callback, 108);
    }

    // Returns true when the percentages add up to at most 100, otherwise shows a warning
    public final boolean validateTotal(List<MaterialShare> materials, int index) {
        double sum = 0.0;
        boolean totalError = false;
        for (MaterialShare mat : materials) {
            sum += mat.percent;
        }
        // Example: shares 60 and 50 sum to 110, so a tooltip names the group and the method
        // returns false; an empty list sums to 0 and passes.
        if (sum > 100.0) {
            // index picks the group title: 1 gives the core title when mapFlag is set and the
            // plain material title otherwise, 2 gives the ring title, and any other value gives
            // the third title.
            if (index == 1) index = (AppGlobals.mapFlag) ? R.string.material_core_ext : R.string.material;
            else if (index == 2) index = R.string.material_ring_ext;
            else index = R.string.material_third_ext;
            String message = getString(R.string.check_material_composition, getString(index));
            String messageTag = ViewUtils.TAG;
            // The warning stays visible for 10000 ms.
            ToolTipUtility.showToolTip(this, message, 10000L);
        }
        // A sum of exactly 100 is accepted; true here means the total is within range.
        if (sum <= 100.0) totalError = true;
        return totalError;
    }

    @Override
    public void onClick(View v) {
        boolean allValid = true;
        Intent intent;
        // Cancel finishes without calling setResult, so the caller gets the activity's default
        // result, RESULT_CANCELED.
        if(v.getId() == R.id.btnCancel) {
            finish();
            return;
        }
        else if(v.getId() == R.id.btnConfirm) {
            // An invalid total keeps the dialog open; validateTotal has already shown the warning.
            if (!collectAndValidate())
                return;
            intent = new Intent();

            Bundle bundle = new Bundle();
            // materialGroups is the list just rebuilt by collectAndValidate, so the caller
            // receives the edited values, not the ones passed in.
            bundle.putSerializable("materiali",  new MaterialListHolder(materialGroups));
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if(v.getId() == R.id.btnConfig){
            // Keep the current selection; the check result does not block navigation
            collectAndValidate();
            // Set before launching, so it records which configuration screen is open.
            pendingRequestCode = 114;
            MascheraDialogConfigTable.start(this, resultLauncher, "CONFIG_TABLE_COINS_MATERIALS", 114);
            return;
        }
        if(v.getId() == R.id.btnConfigMaterials){
            // As with the table configuration button, the rebuilt groups are kept even when a
            // total exceeds 100.
            collectAndValidate();
            pendingRequestCode = 123;
            intent = new Intent(this, MascheraConfig.class);
            intent.putExtra("tab", 4);
            resultLauncher.launch(intent, null);
            return;
        }

        // Remaining clicks come from the tab buttons, matched by comparing their content
        // description with each tab title string; a click that matches no title changes nothing.
        String selectedContentDescription = v.getContentDescription().toString();
        for (int[] tab : TABS) {
            allValid = (getString(tab[0])).equals(selectedContentDescription);
            if (allValid) selectTab(tab[0]);
        }
    }

    /**
     * Rebuilds materialGroups from the current adapter rows and returns whether every share list
     * totals at most 100. A row with hasFirst adds its firstValue to the group's primary list. A
     * row with hasSecond adds its secondValue to the secondary list. Both shares are keyed by
     * denomination.
     */
    public final boolean collectAndValidate() {
        materialGroups = new ArrayList<>();
        Grade innerMaterial = new Grade();
        materialGroups.add(innerMaterial);
        Grade outerMaterial = new Grade();
        materialGroups.add(outerMaterial);
        Grade thirdMaterial = new Grade();
        materialGroups.add(thirdMaterial);

        for (Currency coin : ((MaterialTableAdapter) innerTable.getAdapter()).rows) {
            if (coin.hasFirst) innerMaterial.primary.add(new MaterialShare(coin.denomination, coin.firstValue));
            if (coin.hasSecond) innerMaterial.secondary.add(new MaterialShare(coin.denomination, coin.secondValue));
        }
        // Without mapFlag the outer and third groups stay empty; their lists sum to 0, so they
        // always pass the checks below.
        if (AppGlobals.mapFlag) {
            for (Currency coin : ((MaterialTableAdapter) outerTable.getAdapter()).rows) {
                if (coin.hasFirst) outerMaterial.primary.add(new MaterialShare(coin.denomination, coin.firstValue));
                if (coin.hasSecond) outerMaterial.secondary.add(new MaterialShare(coin.denomination, coin.secondValue));
            }
            for (Currency coin : ((MaterialTableAdapter) thirdTable.getAdapter()).rows) {
                if (coin.hasFirst) thirdMaterial.primary.add(new MaterialShare(coin.denomination, coin.firstValue));
                if (coin.hasSecond) thirdMaterial.secondary.add(new MaterialShare(coin.denomination, coin.secondValue));
            }
        }

        // Checks run in order inner, outer, third, primary before secondary. The && short-circuit
        // stops them at the first failure, so at most one warning is shown per call.
        boolean allValid = true;
        if (validateTotal(innerMaterial.primary, 1)) {
            allValid = validateTotal(innerMaterial.secondary, 1);
        } else allValid = false;
        if (allValid && validateTotal(outerMaterial.primary, 2)) {
            allValid = validateTotal(outerMaterial.secondary, 2);
        } else allValid = false;
        if (allValid && validateTotal(thirdMaterial.primary, 3)) {
            allValid = validateTotal(thirdMaterial.secondary, 3);
        } else allValid = false;
        if (!allValid) return false;

        return true;
    }

    /**
     * Builds a fresh adapter per table from materialGroups and passes null for an index the list
     * does not reach. For example, a one-element list gives the outer and third adapters null.
     */
    public final void updateTables() {
        innerTable.setAdapter(new MaterialTableAdapter(this, materialGroups.size() > 0 ? materialGroups.get(0) : null));
        if (AppGlobals.mapFlag){
            outerTable.setAdapter(new MaterialTableAdapter(this, materialGroups.size() > 1 ? materialGroups.get(1) : null));
            thirdTable.setAdapter(new MaterialTableAdapter(this, materialGroups.size() > 2 ? materialGroups.get(2) : null));
        }
    }

    /**
     * Shows the layout of the tab whose title string id equals selection, hides the others, and
     * checks only the matching button. selection is a title id from column 0 of TABS, not a row
     * index.
     */
    public void selectTab(int selection) {
        for (int[] ids : TABS) {
            findViewById(ids[1]).setVisibility((selection == ids[0]) ? View.VISIBLE : View.GONE);
            ((MyTabButton) findViewById(ids[2])).setChecked(selection == ids[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_selection_materials, R.layout.maschera_dialog_materiali,false);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);
        findViewById(R.id.btnConfigMaterials).setOnClickListener(this);
        innerTable = (TableFixHeaders) findViewById(R.id.tabellaInner);
        outerTable = (TableFixHeaders) findViewById(R.id.tabellaOuter);
        thirdTable = (TableFixHeaders) findViewById(R.id.tabellaThird);
        // Without extras materialGroups stays null and no table gets an adapter.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            materialGroups = MaterialListHolder.fromBundle(data);
            updateTables();
        }
        findViewById(R.id.btnInner).setOnClickListener(this);
        // When mapFlag is off, the outer and third tab buttons are hidden, leaving only the inner
        // tab reachable.
        if (AppGlobals.mapFlag) {
            findViewById(R.id.btnOuter).setOnClickListener(this);
            findViewById(R.id.btnThird).setOnClickListener(this);
        } else {
            findViewById(R.id.btnOuter).setVisibility(View.GONE);
            findViewById(R.id.btnThird).setVisibility(View.GONE);
        }
        selectTab(MascheraDialogMateriali.TABS[0][0]);
        // Registered in onCreate, since androidx requires registerForActivityResult before the
        // activity is started; both configuration buttons launch through it.
        resultLauncher = registerForActivityResult(new StartActivityForResult(), new CallbackDispatcher(this));
    }
}
