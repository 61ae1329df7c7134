/*
 * Supplies Label items to a spinner using the spinner_big_layout row. Each row is styled with
 * SymbolSpinnerAdapter.applyStyle, passing true for the closed spinner view and false for
 * drop-down rows.
 */
package app.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import app.model.Label;

import java.util.List;

public class BigSpinnerAdapter extends ArrayAdapter<Label> {
  public BigSpinnerAdapter(Context aContext, List<Label> aList) {
    super(aContext, R.layout.spinner_big_layout, aList);
  }

  @Override
  public View getDropDownView(int aIndex, View aRow, ViewGroup aParent) {
    // Built from super.getView, so drop-down rows reuse the same TextView row layout.
    TextView aView = (TextView)super.getView(aIndex, aRow, aParent);
    SymbolSpinnerAdapter.applyStyle(aView, false);
    return aView;
  }

  @Override
  public View getView(int aIndex, View aRow, ViewGroup aParent) {
    TextView aView = (TextView)super.getView(aIndex, aRow, aParent);
    SymbolSpinnerAdapter.applyStyle(aView, true);
    return aView;
  }
}
