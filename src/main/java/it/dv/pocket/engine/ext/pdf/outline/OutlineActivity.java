/*
 * Shows a document outline as an indented table of contents. onCreate reads an OutlineData object
 * from the "outline" intent extra into outlineItems, then onStart turns each item into an
 * OutlineRow and hands the list to the table view. The close button cancels the activity. onStart
 * relies on onCreate having run first, which the Android lifecycle ensures.
 */
package it.dv.pocket.engine.ext.pdf.outline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.host.BasicMenuActivity;
import app.ui.table.TableOfContentsAdapter;

import data.OutlineRow;

import outline.OutlineData;
import outline.OutlineItem;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;

public class OutlineActivity extends BasicMenuActivity implements View.OnClickListener {

  public OutlineItem[] outlineItems = null;

  @Override
  public void onStart() {
    super.onStart();

    // prepare data
    ArrayList<OutlineRow> rows = new ArrayList<>();
    // Stays null when no extra was supplied, which yields an empty table.
    if (outlineItems != null) {
      for (OutlineItem item : outlineItems) {
        int maxTab = OutlineRow.maxTab;
        // Indentation is three spaces per level, capped at eight levels, so level 2 gives six
        // spaces and level 12 gives 24.
        int k = item.level > 8 ? 8 : item.level;
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < k; i++) {
          tabs.append("   ");
        }
        rows.add(new OutlineRow(
            tabs.append(item.title).toString(),
            item.page,
            item.level,
            0,
            0,
            1,
            0.0,
            null
        ));
      }
    }

    TableFixHeaders t = (TableFixHeaders) findViewById(R.id.stTabella);
    t.setAdapter(new TableOfContentsAdapter(this, rows, getString(R.string.table_of_contents), null));
  }

  @Override
  public void onClick(View v) {
    setResult(RESULT_CANCELED, new Intent());
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initActivity(savedInstanceState, R.string.help_outline, R.layout.maschera_outline, false);
    findViewById(R.id.btnClose).setOnClickListener(this);

    if (getIntent().getExtras() != null) {
      OutlineData p = (OutlineData) getIntent().getExtras().getSerializable("outline");
      if (p != null) {
        outlineItems = p.items;
      }
    }

  }

}
