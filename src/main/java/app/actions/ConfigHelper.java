/*
 * Builds the table, page and PDF column configurations held in AppConfig from stored settings, and
 * parses the user-defined field list they depend on. Custom fields are stored under CUSTOM_FIELDS
 * as '#'-separated entries ending in a digit. parseCustomFields turns them into Labels, and the
 * other methods reach them through loadCustomFields, which re-reads config on each call. Each
 * configuration is sized as the standard defaults plus one slot per custom field. Hidden-field ids
 * are also read from config, and matching views are hidden together with their companions.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.host.AppGlobals;
import app.model.CustomField;
import app.model.Label;
import it.dv.pocket.engine.R;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table config utilities
 */
public class ConfigHelper {
    /**
     * Number of custom fields found by the last setupConfigTables call.
     */
    public static int customFieldCount;

    /**
     * Load current configuration
     */
    public static void setupConfigTables(Context context) {
        customFieldCount = loadCustomFields().length;

        int[] fullConfig = new int[AppGlobals.tableDefaults.length + customFieldCount];
        // Slots past the standard defaults, which are the custom fields, start at 90. For example,
        // 10 defaults and 2 custom fields give 12 entries, the last two being 90.
        Arrays.fill(fullConfig, 90);
        System.arraycopy(AppGlobals.tableDefaults, 0, fullConfig, 0, AppGlobals.tableDefaults.length);
        AppConfig.tableNonIdent = new TableConfig(AppConfig.config.get("CONFIG_TABLE_NON_IDENT"), fullConfig, buildFieldNames(context), "CONFIG_TABLE_NON_IDENT");
        AppConfig.tableAll = new TableConfig(AppConfig.config.get("CONFIG_TABLE_TUTTE"), fullConfig, buildFieldNames(context), "CONFIG_TABLE_TUTTE");

        fullConfig = new int[AppGlobals.tableDefaults.length + customFieldCount];
        Arrays.fill(fullConfig, 0);
        // Page layouts start custom-field slots at 0 instead. The front and rear defaults must be
        // no longer than tableDefaults to fit this array.
        System.arraycopy(AppGlobals.pageFrontDefaults, 0, fullConfig, 0, AppGlobals.pageFrontDefaults.length);
        AppConfig.pageFront = new TableConfig(AppConfig.config.get("CONFIG_PAGE_FRONT"), fullConfig, buildFieldNames(context), "CONFIG_PAGE_FRONT");

        fullConfig = new int[AppGlobals.tableDefaults.length + customFieldCount];
        Arrays.fill(fullConfig, 0);
        System.arraycopy(AppGlobals.pageRearDefaults, 0, fullConfig, 0, AppGlobals.pageRearDefaults.length);
        AppConfig.pageRear = new TableConfig(AppConfig.config.get("CONFIG_PAGE_REAR"), fullConfig, buildFieldNames(context), "CONFIG_PAGE_REAR");

        // PDF export config
        AppGlobals.tableCounts = new int[AppGlobals.tableDefaults.length + customFieldCount];
        Arrays.fill(AppGlobals.tableCounts, 90);
        // Every entry, standard and custom, ends at 1. The same array is kept in
        // AppGlobals.tableCounts and handed to the PDF export config.
        for (int i = AppGlobals.tableCounts.length - 1; i >= 0; i--) {
            AppGlobals.tableCounts[i] = 1;
        }
        AppConfig.pdfExport = new TableConfig(AppConfig.config.get("CONFIG_PDF_EXPORT"), AppGlobals.tableCounts, buildFieldNames(context), "CONFIG_PDF_EXPORT");
    }

    public static Label[] loadCustomFields() {
        // With no config loaded yet, this yields an empty array instead of failing.
        return parseCustomFields(AppConfig.config == null ? null : AppConfig.config.get("CUSTOM_FIELDS"));
    }

    /**
     * The user-defined fields as CustomField entries: the title is the name and the position digit
     * is both the type and the active flag (0 inactive).
     */
    public static CustomField[] getCustomFields() {
        Label[] labels = loadCustomFields();
        CustomField[] fields = new CustomField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            CustomField field = new CustomField();
            field.name = field.title = labels[i].name;
            field.type = field.active = labels[i].position;
            fields[i] = field;
        }
        return fields;
    }

    /**
     * Parse user-defined fields
     */
    public static Label[] parseCustomFields(String value) {
        if (value == null) {
            return new Label[0];
        }

        // Each entry is a name, one skipped separator character, then a position digit; for
        // example, "Weight:3" gives name "Weight" and position 3.
        String[] chunks = value.split("#");
        List<Label> fields = new ArrayList<Label>();

        for (int i = 0; i < chunks.length; i++) {
            // Added before parsing, so a malformed chunk still takes its slot and later fields
            // keep their index.
            Label field = new Label("", null, 0, 0);
            fields.add(field);
            try {
                field.name = chunks[i].substring(0, chunks[i].length() - 2);
                // Any last character gives a number; a non-digit yields a value outside 0..9
                // rather than an error.
                field.position = chunks[i].charAt(chunks[i].length() - 1) - '0';
            } catch (Exception e) {
                // Chunks shorter than two characters make substring throw. They keep position 0
                // and get a name formatted from custom_label, a space and the 1-based index.
                field.name = AppGlobals.application.getString(R.string.param_param_param, AppGlobals.application.getString(R.string.custom_label), " ", "" + (i + 1));
            }
        }

        // drop trailing fields with position 0
        for (int i = fields.size() - 1; i >= 0; i--) {
            // Only the trailing run of inactive fields is removed, and earlier zeros stay so
            // indexes do not shift; for example, positions [2,0,3,0,0] become [2,0,3].
            if (fields.get(i).position == 0) {
                fields.remove(i);
            } else {
                break;
            }
        }

        Label[] orderedFields = new Label[fields.size()];

        for (int i = fields.size() - 1; i >= 0; i--) {
            orderedFields[i] = fields.get(i);
        }

        return orderedFields;
    }

    /**
     * Combined field list
     */
    public static String[] buildFieldNames(Context context) {
        // Custom names overwrite the last entries of the style names, aligned from the end. The
        // style list must hold at least as many entries as there are custom fields.
        String[] names = AppGlobals.application.getStyleNames(context);
        Label[] customLabels = loadCustomFields();
        for (int i = 0; i < customLabels.length; i++) {
            names[names.length - 1 - i] = customLabels[customLabels.length - 1 - i].name;
        }

        return names;
    }

    /**
     * Fields hidden from UI
     */
    public static Set<String> getHiddenFields() {
        Set<String> allHidden = new HashSet<String>();

        String value = AppConfig.config == null ? null : AppConfig.config.get("STANDARD_HIDDEN_FIELDS");

        // A missing or blank setting hides nothing. Blank pieces are skipped, while non-blank ids
        // are kept untrimmed.
        if (value != null && value.trim().length() > 0) {
            String[] fields = value.split("#");

            for (String field : fields) {
                if (field != null && field.trim().length() > 0) {
                    allHidden.add(field);
                }
            }
        }

        return allHidden;
    }

    /**
     * Hide the configured fields and their "_1" companion views
     */
    public static void hideFields(Activity dialog) {
        int fieldId;
        View field;

        for (String id : getHiddenFields()) {
            // Each id is looked up as a view id in the activity's package. The id+"_1" companion
            // is hidden only when the main view exists.
            fieldId = dialog.getResources().getIdentifier(id, "id", dialog.getPackageName());
            field = dialog.findViewById(fieldId);

            if (field != null) {
                field.setVisibility(View.GONE);
                fieldId = dialog.getResources().getIdentifier(Strings.append(id, "_1"), "id", dialog.getPackageName());
                field = dialog.findViewById(fieldId);
                if (field != null) {
                    field.setVisibility(View.GONE);
                }
            }
        }
    }

}
