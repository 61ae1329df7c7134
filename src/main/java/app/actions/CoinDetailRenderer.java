/*
 * Renders a coin record (Row) into the detail screens. fillCoinDetail and fillWantedCoin each
 * build an HTML table of label/value rows from string resources and the record's fields, load it
 * into the activity's MyWebView with a shared table style, then set the country flag and photo
 * views. fillCoinDetail drops rows whose four-letter code is in ConfigHelper.getHiddenFields and
 * adds extra rows when AppGlobals.extendedDetails is set. buildSpannedText instead builds styled
 * multi-line text through the abstract formatField and formatFieldText, which a concrete subclass
 * supplies.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.maschere.MascheraExtDetail;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import app.model.Label;
import app.model.Row;
import app.model.Volume;
import app.host.AppGlobals;
import images.ImageLoader;

import java.util.Set;

abstract public class CoinDetailRenderer {
  public static int[] ids;
  /**
   * Static reference to a renderer object; nothing in this class assigns it, so it stays null
   * until it is set from outside.
   */
  public static CoinDetailRenderer instance;

  /**
   * Gives the full text of one field to buildSpannedText when aPoor is false; that caller always
   * passes aIncludeDetails as false.
   */
  abstract public String formatField(Context aContext, int aField, Row aRow, boolean aIncludeDetails);

  /**
   * Gives the plain-text form of one field, used by buildSpannedText when aPoor is true.
   */
  abstract public String formatFieldText(Context aContext, int aField, Row aRow);

  abstract public String formatTitle(Row aRow);

  abstract public String translateLabel(String aLabel);
  
  /**
   * Builds the full detail table for a stored coin. The value, year and km rows are always
   * written; every other row is skipped when its code is hidden or its value is zero or empty.
   * Physical specs are gathered in a separate string and appended after the custom fields,
   * followed by a row of status icons.
   */
  public void fillCoinDetail(Row aCoin, Activity aActivity) {
    Set<String> hiddenFields = ConfigHelper.getHiddenFields();
    StringBuilder aBuffer = new StringBuilder("<table style='width:100%'>");
    // The table has four columns; single-value rows use colspan='3' so the value fills the three
    // cells after the label.
    aBuffer.append("<tr><td>").append(aActivity.getString(R.string.value)).append("</td><td colspan='3'>").append(aCoin.label).append("</td></tr>");
    aBuffer.append("<tr><td style='width:25%'>").append(aActivity.getString(R.string.year)).append("</td><td style='width:25%'>").append(aCoin.numberText()).append("</td><td style='width:25%'>").append(aActivity.getString(R.string.km)).append("</td><td style='width:25%'>").append(aCoin.distanceText).append("</td></tr>");
    // The from/to years need extended details on and at least one nonzero bound; for example,
    // level 0 with column 1950 still shows the row and prints 0 as the from year.
    if(!hiddenFields.contains("FRTO") && AppGlobals.extendedDetails && (aCoin.level > 0 || aCoin.column > 0)) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.year_from)).append("</td><td>").append(aCoin.level).append("</td><td>").append(aActivity.getString(R.string.year_to)).append("</td><td>").append(aCoin.column).append("</td></tr>");
    }
    if(!hiddenFields.contains("PERD")) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.period)).append("</td><td colspan='3'>").append(aCoin.findSlotName()).append("</td></tr>");
    }
    // This row is not tied to a hidden-field code, so it appears whenever weight is positive or
    // description is non-empty. Both go into the three-argument param_param_param string with a
    // space between them.
    if(aCoin.weight > 0 || aCoin.description.length() > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.nominal)).append("</td><td colspan='3'>").append(aActivity.getString(R.string.param_param_param, ViewUtils.priceFormat.format(aCoin.weight), " ", aCoin.description)).append("</td></tr>");
    }
    if(!hiddenFields.contains("POSN") && aCoin.zoneCode > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.position)).append("</td><td colspan='3'>").append(Volume.formatPosition(aCoin.zoneCode, aCoin.blockCode, aCoin.lotCode, aCoin.spaceCode)).append("</td></tr>");
    }
    if(!hiddenFields.contains("MINT") && aCoin.alias.length() > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.mint)).append("</td><td colspan='3'>").append(aCoin.alias).append("</td></tr>");
    }
    // Mintage and copies share the MNTG code, so hiding that code removes both rows.
    if(!hiddenFields.contains("MNTG") && aCoin.duration > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.mintage)).append("</td><td colspan='3'>").append(aCoin.duration).append("</td></tr>");
    }
    if(!hiddenFields.contains("MNTG") && aCoin.count > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.copies)).append("</td><td colspan='3'>").append(aCoin.count).append("</td></tr>");
    }
    // repeats is used directly as an index into rarity_coin_list, so it must be within that array;
    // 0 is treated as unset and skipped.
    if(AppGlobals.extendedDetails && !hiddenFields.contains("RARY") && aCoin.repeats > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.rarity)).append("</td><td colspan='3'>").append(aActivity.getResources().getStringArray(R.array.rarity_coin_list)[aCoin.repeats]).append("</td></tr>");
    }
    // attempts indexes the names returned by getCollectionNames for the base context, with 0
    // treated as unset.
    if(!hiddenFields.contains("GRAD") && aCoin.attempts > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.grading)).append("</td><td colspan='3'>").append(AppGlobals.application.getCollectionNames(aActivity.getBaseContext())[aCoin.attempts]).append("</td></tr>");
    }
    // The valuation is formatted with decimalFormat and followed by the currency symbol from
    // SIMBOLO_VALUTA_RIFERIMENTO.
    if(!hiddenFields.contains("VALN") && aCoin.offset > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.valuations)).append("</td><td colspan='3'>").append(aActivity.getString(R.string.param_param_param, ViewUtils.decimalFormat.format(aCoin.offset), " ", AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO"))).append("</td></tr>");
    }
    // The insert date depends only on the VALN code, so it shows even when offset is 0.
    if(!hiddenFields.contains("VALN")) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.insert_date)).append("</td><td colspan='3'>").append(ViewUtils.formatDate(aCoin.createdDate)).append("</td></tr>");
    }
    if(!hiddenFields.contains("VARN") && aCoin.prefix.length() > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.variant)).append("</td><td colspan='3'>").append(aCoin.prefix).append("</td></tr>");
    }
    if(!hiddenFields.contains("PURP") && aCoin.bonus > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.purchase_price)).append("</td><td colspan='3'>").append(aActivity.getString(R.string.param_param_param, ViewUtils.priceFormat.format(aCoin.bonus), " ", AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO"))).append("</td></tr>");
    }
    if(!hiddenFields.contains("TYPI") && aCoin.priority > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.type)).append("</td><td colspan='3'>").append(aActivity.getResources().getStringArray(R.array.type_list)[aCoin.priority]).append("</td></tr>");
    }
    if(!hiddenFields.contains("IDTP") && aCoin.summary.length() > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.id_for_template)).append("</td><td colspan='3'>").append(aCoin.summary).append("</td></tr>");
    }
    if(!hiddenFields.contains("NOTE") && aCoin.code.length() > 0) {
      aBuffer.append("<tr><td>").append(aActivity.getString(R.string.notes)).append("</td><td colspan='3'>").append(aCoin.code).append("</td></tr>");
    }
    // Custom fields are matched to aCoin.values by position, so field i pairs with values.get(i).
    // values therefore needs at least as many entries as the custom field list; empty values are
    // skipped.
    Label[] aFields = ConfigHelper.loadCustomFields();
    for(int i = 0; i < aFields.length; i++) {
      if(aCoin.values.get(i).value.length() > 0) {
        aBuffer.append("<tr><td>").append(aFields[i].name).append("</td><td colspan='3'>").append(aCoin.values.get(i).value).append("</td></tr>");
      }
    }
    // When UNITAMISURA is "1", the height and thickness units use the uom_cm string, otherwise
    // uom_mm; the weight unit does not depend on this setting.
    boolean aMM = "1".equals(AppConfig.getConfig("UNITAMISURA"));
    // Spec rows accumulate in aSpecs, which is appended to the table only after the custom fields.
    String aSpecs = "";
    if(!hiddenFields.contains("SHAP")) {
      StringBuilder aCoinSpecs = new StringBuilder(aSpecs);
      // Shape and border indices are bounds-checked against ViewUtils.shapeNames and borderNames
      // and fall back to an empty cell. Both values use the 'numeri' font at 20px.
      aCoinSpecs.append("<tr><td>").append(aActivity.getString(R.string.shape)).append("</td><td style=\"font-family:'numeri';font-size:20px;\">").append(aCoin.position < ViewUtils.shapeNames.length ? ViewUtils.shapeNames[aCoin.position] : "").append("</td><td>").append(aActivity.getString(R.string.border)).append("</td><td style=\"font-family:'numeri';font-size:20px;\">").append(aCoin.index < ViewUtils.borderNames.length ? ViewUtils.borderNames[aCoin.index] : "").append("</td></tr>");
      aSpecs = aCoinSpecs.toString();
    }
    if(!hiddenFields.contains("SHAP") && aCoin.caption.length() > 0) {
      StringBuilder aCoinSpecs = new StringBuilder(aSpecs);
      // The border text label comes from the it.dv.collezione.engine R class, not the
      // it.dv.pocket.engine one imported above.
      aCoinSpecs.append("<tr><td>").append(aActivity.getString(it.dv.collezione.engine.R.string.text_border)).append("</td><td colspan='3'>").append(aCoin.caption).append("</td></tr>");
      aSpecs = aCoinSpecs.toString();
    }
    if(!hiddenFields.contains("MATE")) {
      StringBuilder aCoinSpecs = new StringBuilder(aSpecs);
      // The material row is written whenever MATE is visible, and components go to
      // AppConfig.formatMaterials even when empty.
      aCoinSpecs.append("<tr><td>").append(aActivity.getString(R.string.material)).append("</td><td colspan='3'>").append(AppConfig.formatMaterials(aCoin.components)).append("</td></tr>");
      aSpecs = aCoinSpecs.toString();
    }
    if(!hiddenFields.contains("DIMN") && (aCoin.depth > 0 || aCoin.height > 0 || aCoin.width > 0)) {
      // All three measures share one row, and each positive value adds an icon and its formatted
      // amount. For example, depth and width positive with height 0 gives the weight and thickness
      // entries and nothing for dimension.
      String aDimensions = aSpecs + "<tr><td colspan='3'>";
      if(aCoin.depth > 0) {
        StringBuilder aCoinSpecs = new StringBuilder(aDimensions);
        // depth is shown with the weight unit and formatted unconverted, while height and width
        // pass through ViewUtils.convertDimension first.
        aCoinSpecs.append(" <img src='ics_tool_weight.png'/>").append(aActivity.getString(R.string.param_param_param, ViewUtils.decimalFormat.format(aCoin.depth), " ", aActivity.getString(R.string.uom_weight)));
        aDimensions = aCoinSpecs.toString();
      }
      if(aCoin.height > 0) {
        StringBuilder aCoinSpecs = new StringBuilder(aDimensions);
        aCoinSpecs.append(" <img src='ics_tool_dimension.png'/>").append(aActivity.getString(R.string.param_param_param, ViewUtils.decimalFormat.format(ViewUtils.convertDimension(aCoin.height)), " ", aActivity.getString(aMM ? R.string.uom_cm : R.string.uom_mm)));
        aDimensions = aCoinSpecs.toString();
      }
      if(aCoin.width > 0) {
        StringBuilder aCoinSpecs = new StringBuilder(aDimensions);
        aCoinSpecs.append(" <img src='ics_tool_thickness.png'/>").append(aActivity.getString(R.string.param_param_param, ViewUtils.decimalFormat.format(ViewUtils.convertDimension(aCoin.width)), " ", aActivity.getString(aMM ? R.string.uom_cm : R.string.uom_mm)));
        aDimensions = aCoinSpecs.toString();
      }
      aDimensions = aDimensions + "</td></tr>";
      aSpecs = aDimensions;
    }
    aBuffer.append(aSpecs);
    // The icon row spans all four columns. The validity icon is inverted, so flagged true gives
    // ics_tool_valid_off.png.
    aBuffer.append("<tr><td colspan='4'><img src='ics_tool_valid_").append(aCoin.flagged ? "off" : "on").append(".png'/>");
    aBuffer.append("<img src='ics_tool_").append(aCoin.marked ? "anomala_on" : "commit").append(".png'/>");
    if(AppGlobals.extendedDetails) {
      aBuffer.append("<img src='ics_tool_align_").append(aCoin.selected ? "on" : "off").append(".png'/>");
      // quota 1 gives orientamento_v and any other value gives _o. rank 0 gives sealed_n, 1 gives
      // _c and any other value gives _y.
      aBuffer.append("<img src='ics_tool_orientamento_").append(aCoin.quota == 1 ? "v" : "o").append(".png'/>");
      aBuffer.append("<img src='ics_tool_sealed_").append(aCoin.rank == 0 ? "n" : aCoin.rank == 1 ? "c" : "y").append(".png'/>");
      aBuffer.append("<img src='ics_tool_magnetic_").append(aCoin.locked ? "on" : "off").append(".png'/>");
    }
    aBuffer.append("<img src='ics_tool_authentic_").append(aCoin.enabled ? "on" : "off").append(".png'/>");
    aBuffer.append("</td></tr></table>");
    MyWebView aWeb = (MyWebView)aActivity.findViewById(R.id.htmlContent);
    // The second argument is CSS for the page: collapsed borders and 40px rows with a bottom line.
    aWeb.loadHtml(aBuffer.toString(), "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");
    try {
      // The checks compare exact classes, so a subclass of MascheraSlideShow or MascheraExtDetail
      // takes the photo branch. The slideshow shows the country name and flag in place of the
      // photo, MascheraExtDetail leaves both rows untouched, and any other activity hides the
      // country row and loads the photo by startId and endId.
      if(aActivity.getClass().equals(MascheraSlideShow.class)) {
        aActivity.findViewById(R.id.rowNazione).setVisibility(View.VISIBLE);
        aActivity.findViewById(R.id.rowFoto).setVisibility(View.GONE);
        ((TextView)aActivity.findViewById(R.id.lblNazione)).setText(aCoin.folder.name);
        Bitmap aFlg = ViewUtils.loadFlagBitmap(aCoin.folder.imagePath);
        ((ImageView)aActivity.findViewById(R.id.lblFlgNazione)).setImageBitmap(aFlg);
      }
      else if(!aActivity.getClass().equals(MascheraExtDetail.class)) {
        aActivity.findViewById(R.id.rowNazione).setVisibility(View.GONE);
        aActivity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
        ImageLoader.load((ImageView)aActivity.findViewById(R.id.imgFoto), aActivity, false, aCoin.startId, aCoin.endId);
      }
    }
    catch(Exception aEx) {
      // Any failure finding or filling these views is logged and swallowed, so the HTML table set
      // above stays loaded.
      ViewUtils.logError("IUtility.loadMoneta - Error", aEx);
    }
  }
  
  /**
   * Builds one line per active field index from aSymbols, in the order getActiveIndices returns
   * them. aPoor selects the plain formatFieldText form and turns off highlighting for every line.
   */
  public SpannableStringBuilder buildSpannedText(Context aContext, Row aCoin, TableConfig aSymbols, boolean aPoor) {
    int[] aFields = aSymbols.getActiveIndices();
    SpannableStringBuilder aBuffer = new SpannableStringBuilder();
    for(int aField : aFields) {
      // The start offset is taken before appending, so each span covers the field text plus its
      // newline; for example, a first field of "1999" spans offsets 0 to 5.
      int aIndex = aBuffer.length();
      aBuffer = aBuffer.append(aPoor ? formatFieldText(aContext, aField, aCoin) : formatField(aContext, aField, aCoin, false)).append("\n");
      // fields 9 and 10 are highlighted in the full listing
      SymbolSpan aFont = aPoor || aField != 9 && aField != 10 ? new SymbolSpan(false) : new SymbolSpan(true);
      aBuffer.setSpan(aFont, aIndex, aBuffer.length(), Spanned.SPAN_COMPOSING);
    }
    return aBuffer;
  }

  /**
   * With a coin, writes a shorter table than fillCoinDetail, with no hidden-field checks or custom
   * fields, then sets the country name and flag and shows or hides the photo. With null, it clears
   * the name and both images.
   */
  public void fillWantedCoin(Row aCoin, Activity aActivity, boolean aFront) {
    if(aCoin != null) {
      ((TextView)aActivity.findViewById(R.id.lblNazione)).setText(aCoin.folder.name);
      String aBuffer = "<table style='width:100%'>";
      // Unlike in fillCoinDetail, the value row is left out when label is empty.
      if(aCoin.label.length() > 0) {
        StringBuilder aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.value)).append("</td><td colspan='3'>").append(aCoin.label).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      StringBuilder aCoinBuilder = new StringBuilder(aBuffer);
      aCoinBuilder.append("<tr><td style='width:25%'>").append(aActivity.getString(R.string.year)).append("</td><td style='width:25%'>").append(aCoin.numberText()).append("</td><td style='width:25%'>").append(aActivity.getString(R.string.km)).append("</td><td style='width:25%'>").append(aCoin.distanceText).append("</td></tr>");
      aBuffer = aCoinBuilder.toString();
      // With extended details on, the from/to row is written even when both values are 0.
      if(AppGlobals.extendedDetails) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.year_from)).append("</td><td>").append(aCoin.level).append("</td><td>").append(aActivity.getString(R.string.year_to)).append("</td><td>").append(aCoin.column).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      StringBuilder aPeriodBuilder = new StringBuilder(aBuffer);
      aPeriodBuilder.append("<tr><td>").append(aActivity.getString(R.string.period)).append("</td><td colspan='3'>").append(aCoin.findSlotName()).append("</td></tr>");
      aBuffer = aPeriodBuilder.toString();
      if(aCoin.zoneCode > 0) {
        aBuffer = new StringBuilder(aBuffer).append("<tr><td>").append(aActivity.getString(R.string.position)).append("</td><td colspan='3'>").append(Volume.formatPosition(aCoin.zoneCode, aCoin.blockCode, aCoin.lotCode, aCoin.spaceCode)).append("</td></tr>").toString();
      }
      aCoinBuilder = new StringBuilder(aBuffer);
      aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.insert_date)).append("</td><td colspan='3'>").append(ViewUtils.formatDate(aCoin.createdDate)).append("</td></tr>");
      aBuffer = aCoinBuilder.toString();
      if(aCoin.alias.length() > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.mint)).append("</td><td colspan='3'>").append(aCoin.alias).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      if(aCoin.duration > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.mintage)).append("</td><td colspan='3'>").append(aCoin.duration).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      // The new, good and used prices are appended as raw numbers, without priceFormat or a
      // currency symbol.
      if(aCoin.weight > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.price_new)).append("</td><td colspan='3'>").append(aCoin.weight).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      if(aCoin.score > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.price_good)).append("</td><td colspan='3'>").append(aCoin.score).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      if(aCoin.total > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.price_used)).append("</td><td colspan='3'>").append(aCoin.total).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      if(aCoin.code.length() > 0) {
        aCoinBuilder = new StringBuilder(aBuffer);
        aCoinBuilder.append("<tr><td>").append(aActivity.getString(R.string.notes)).append("</td><td colspan='3'>").append(aCoin.code).append("</td></tr>");
        aBuffer = aCoinBuilder.toString();
      }
      aBuffer = aBuffer + "</table>";
      MyWebView aWeb = (MyWebView)aActivity.findViewById(R.id.htmlContent);
      aWeb.loadHtml(aBuffer, "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");
      try {
        // When aFront is true, the photo is loaded with the loader flag true and its row is shown;
        // otherwise the image is cleared and the row hidden. The flag is loaded in both cases.
        if(aFront) {
          ImageLoader.load((ImageView)aActivity.findViewById(R.id.imgFoto), aActivity, true, aCoin.startId, aCoin.endId);
          aActivity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
        }
        else {
          ((ImageView)aActivity.findViewById(R.id.imgFoto)).setImageBitmap(null);
          aActivity.findViewById(R.id.rowFoto).setVisibility(View.GONE);
        }
        Bitmap aFlg = ViewUtils.loadFlagBitmap(aCoin.folder.imagePath);
        ((ImageView)aActivity.findViewById(R.id.lblFlgNazione)).setImageBitmap(aFlg);
      }
      catch(Exception aEx) {
        ViewUtils.logError("IUtility.loadMonetaWanted - Error", aEx);
      }
    }
    else {
      ((TextView)aActivity.findViewById(R.id.lblNazione)).setText("");
      ((ImageView)aActivity.findViewById(R.id.imgFoto)).setImageBitmap(null);
      ((ImageView)aActivity.findViewById(R.id.lblFlgNazione)).setImageBitmap(null);
      // For a null coin the photo row is made visible again, though its image is now empty.
      aActivity.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
    }
  }
}
