/*
 * Read-only dialog that splits a country list into countries owned and countries missing with
 * respect to a map expression, and shows the two groups in separate tables. onStart reads the list
 * ("listaNazioni") and the expression ("mappa") from the intent extras. It runs splitByMap against
 * the folders in AppGlobals.application.items and gives each group a table whose header carries
 * its count. Closing returns RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import data.OutlineRow;
import model.SplitResult;
import model.Subcountry;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.ui.table.TableOfContentsAdapter;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Folder;
import app.model.Row;
import app.actions.StringUtils;
import app.actions.CollectionUtils;

public class MascheraDialogNazioniMappa extends BasicMenuActivity implements android.view.View.OnClickListener {
    // The part after ':' is either "[folder name]", "*" or a pattern matched against row descriptions
    public static SplitResult splitByMap(String expression, List<OutlineRow> items) {
        // Everything up to and including the first ':' is dropped; without a colon indexOf returns
        // -1 and the whole expression is kept.
        expression = expression.substring(expression.indexOf(':') + 1);
        Pattern descriptionPattern = null;
        List<OutlineRow> owned = new ArrayList<>();
        List<OutlineRow> missing = new ArrayList<>();
        // Bracket form: an item is owned when its key equals, ignoring case, the subtitle of any
        // row in the folder named by the bracketed text.
        if (expression.startsWith("[") && expression.endsWith("]")) {
            Folder targetMap = CollectionUtils.findFolder(StringUtils.stripEnds(expression, 1, 1), AppGlobals.application.items);
            // A null items list yields two empty lists.
            if (items != null) {
                // An unknown folder puts every item into missing, including items with blank text,
                // which every other path skips.
                if (targetMap == null) {
                    missing.addAll(items);
                } else {
                    for (OutlineRow item : items) {
                        if (item.text.trim().length() == 0) continue;
                        boolean isOwned = false;
                        for (Row row : targetMap.items) {
                            if (item.key.equalsIgnoreCase(row.subtitle)) {
                                isOwned = true;
                                break;
                            }
                        }
                        if (isOwned) owned.add(item);
                        else missing.add(item);
                    }
                }
            }
        } else {
            boolean isOwned;
            if (items != null) {
                // Any expression other than "*" is compiled as a regular expression; an invalid
                // one throws PatternSyntaxException before any item is examined.
                if (!"*".equals(expression)) {
                    descriptionPattern = Pattern.compile(expression);
                }
                for (OutlineRow item : items) {
                    isOwned = false;
                    if (item.text.trim().length() == 0) continue;
                    // A folder applies to an item when its imagePath or one of its tag names
                    // equals the item key, ignoring case. Folders are tried in turn until one
                    // makes the item owned.
                    for (Folder map : AppGlobals.application.items) {
                        boolean matchesKey;
                        if (map.imagePath.equalsIgnoreCase(item.key)) matchesKey = true;
                        else {
                            matchesKey = false;
                            for (Subcountry tag : map.tags) {
                                if (tag.name.equalsIgnoreCase(item.key)) {
                                    matchesKey = true;
                                    break;
                                }
                            }
                        }
                        if (!matchesKey) continue;
                        // With "*" any applicable folder is enough, whatever its rows.
                        if ("*".equals(expression)) {
                            isOwned = true;
                            break;
                        }
                        for (Row row : map.items) {
                            // find() matches anywhere in the description, so the pattern Gold owns
                            // an item whose folder has a row described as Old Gold coin.
                            if (descriptionPattern == null || descriptionPattern.matcher(row.description).find()) {
                                isOwned = true;
                                break;
                            }
                        }
                    }
                    if (isOwned) owned.add(item);
                    else missing.add(item);
                }
            }
        }
        SplitResult result = new SplitResult();
        result.missing = missing;
        // data and owned refer to the same list.
        result.owned = result.data = owned;
        return result;
    }

    @Override
    public void onClick(View v) {
        // The close button is the only registered listener, so any click ends the dialog with
        // RESULT_CANCELED and an empty intent.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_country_map, R.layout.maschera_dialog_nazioni_mappa, false);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The split runs on every onStart, so the tables are rebuilt each time the dialog becomes
        // visible again.
        Bundle bundle = getIntent().getExtras();
        SplitResult splitResult = null;
        boolean allValid = true;
        if (bundle != null) {
            MascheraMappa.CountryListHolder param = (MascheraMappa.CountryListHolder) bundle.getSerializable("listaNazioni");
            String expression = bundle.getString("mappa");
            // If either extra is missing, both tables are left without an adapter.
            if ((expression != null) && (param != null)) {
                splitResult = splitByMap(expression, param.countries);
            } else allValid = false;
            if(allValid) {
                ((TableFixHeaders) findViewById(R.id.stTabella1)).setAdapter(new TableOfContentsAdapter(this, splitResult.owned, getResources().getString(R.string.owned_countries) + " (" + splitResult.owned.size() + ")", null));
                ((TableFixHeaders) findViewById(R.id.stTabella2)).setAdapter(new TableOfContentsAdapter(this, splitResult.missing, getResources().getString(R.string.missing_countries) + " (" + splitResult.missing.size() + ")", null));
            }
        }
    }
}
