/*
 * Builds a statistics screen for the rows returned by CollectionUtils.filterCoins under the
 * current SearchCriteria. onCreate wires the buttons, runs computeStatistics and then builds the
 * tab list, adding the weight, area and shape tabs only when AppGlobals.loaded and the
 * hidden-field settings allow them. computeStatistics makes one pass over the rows. In that pass
 * it counts totals, tallies missing fields per set name, groups rows by year and keeps top-five
 * rankings in miglioriPerTipo through insertIfBest. It then writes HTML tables, list adapters,
 * tables and pie charts into the layout. onClick opens detail tables, launches the filter,
 * recomputes after the sub-collection toggle, or switches tabs through selectTab.
 */
package it.dv.pocket.engine.gui.maschere;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ConfigHelper;
import app.actions.StatisticsTableAdapter;
import app.actions.ViewUtils;

import app.coin.insert.FilterLauncher;

import app.dispatch.ActivityLauncher;
import app.dispatch.ResultHandler;

import app.model.Folder;
import app.model.Row;

import content.ListItem;
import data.OutlineRow;
import app.search.SearchCriteria;


/**
 * Registers itself as the single click listener for every button, so onClick tells buttons apart
 * by view id or, for tab buttons, by content description.
 */
public class MascheraStatistiche extends BasicMenuActivity implements View.OnClickListener {
	/**
	 * Formats pie slice values with no decimals; for example 3.6 is shown as "4".
	 */
	public static final DecimalFormat PIE_FORMAT = new DecimalFormat("#0");
	/**
	 * Each entry is {label string id, layout id, tab button id}, in the order onCreate adds them;
	 * selectTab and onClick look tabs up by the label id.
	 */
	public final List<int[]> tabs = new ArrayList<>();
	/**
	 * Ranking kinds. TIPO_ARRIVO gets only a five-slot ranking; each other kind gets ten slots,
	 * five per direction.
	 */
	public enum CoinSortType {TIPO_ARRIVO, TIPO_PESO, TIPO_AREA, TIPO_VALORE, TIPO_ANNO}
	/**
	 * Rebuilt with empty arrays at the start of every computeStatistics run, then filled by
	 * insertIfBest and read by buildCoinList.
	 */
	public final Map<CoinSortType,Row[]> miglioriPerTipo = new HashMap<>();
	/**
	 * Null means no filter, and then no country subset is passed to filterCoins. The
	 * sub-collection checkbox handler changes it before recomputing.
	 */
	public SearchCriteria criterio = null;
	/**
	 * Thumbnail edge in pixels for the ranking lists, used by buildCoinList.
	 */
	public int photoSize;
	public MyCheckButton chkSubColl;
	/**
	 * Registered at the end of onCreate and handed to FilterLauncher when the filter button is
	 * pressed.
	 */
	public androidx.activity.result.ActivityResultLauncher<Intent> filtroLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_statistics, R.layout.maschera_statistiche, true);
		// getDimension returns pixels as a float, and the cast truncates; a 50 px row height gives
		// 40.
		photoSize = (int) (getResources().getDimension(R.dimen.table_body_row_height)*.8f);
		findViewById(R.id.btnFiltro).setOnClickListener(this);
		chkSubColl = (MyCheckButton) findViewById(R.id.chkSubColl);
		chkSubColl.setOnClickListener(this);

		findViewById(R.id.btnStatTotals).setOnClickListener(this);
		findViewById(R.id.btnStatValue).setOnClickListener(this);
		findViewById(R.id.btnStatYear).setOnClickListener(this);
		findViewById(R.id.stBtnTabNazioni).setOnClickListener(this);
		findViewById(R.id.stBtnTabMonete).setOnClickListener(this);
		findViewById(R.id.stBtnTabValore).setOnClickListener(this);
		findViewById(R.id.stBtnTabAnno).setOnClickListener(this);
		findViewById(R.id.btnStatNI).setOnClickListener(this);
		findViewById(R.id.stBtnTabNonIdent).setOnClickListener(this);
		// Fills every statistic view before the tab list exists; computeStatistics does not read
		// tabs.
		computeStatistics();
		((TextView) findViewById(R.id.stFC)).setGravity(Gravity.CENTER);
		((TextView) findViewById(R.id.stAnomalie)).setGravity(Gravity.CENTER);
		((TextView) findViewById(R.id.stDoppie)).setGravity(Gravity.CENTER);
		((TextView) findViewById(R.id.stMedia)).setGravity(Gravity.CENTER);
		// These tab buttons start hidden and are shown below only when their conditions hold;
		// btnStatTypos stays hidden in every case here.
		findViewById(R.id.btnStatWeight).setVisibility(View.GONE);
		findViewById(R.id.btnStatArea).setVisibility(View.GONE);
		findViewById(R.id.btnStatShape).setVisibility(View.GONE);
		findViewById(R.id.btnStatTypos).setVisibility(View.GONE);
		// The totals tab is always the first entry in tabs.
		int tabButtonId  = R.id.btnStatTotals;
		int tabLayoutId = R.id.layStatTotale;
		tabs.add(new int[] { R.string.totals, tabLayoutId, tabButtonId });
		// "DIMN" in the hidden set removes both the weight and the area tabs, and "SHAP" removes
		// the shape tab.
		Set<String> HIDDEN_FIELDS = ConfigHelper.getHiddenFields();
		if (AppGlobals.loaded) {
			tabButtonId = R.id.btnStatWeight;
			tabLayoutId = R.id.layStatPeso;
			MyTabButton btn = (MyTabButton) findViewById(tabButtonId);
			int iconId = AppGlobals.application.getStringId();
			// The icon is half-ish the toolbar button size; an 88 px button gives an icon of 40
			// px. The icon is set even when the weight tab then stays hidden.
			int iconSize = (int) (getResources().getDimensionPixelSize(R.dimen.toolbar_button_dim)/2.2);
			(btn.icon = ViewUtils.loadDrawable(iconId)).setBounds(0, 0, iconSize, iconSize);
			if (!HIDDEN_FIELDS.contains("DIMN")) {
				findViewById(R.id.btnStatWeight).setVisibility(View.VISIBLE);
				tabs.add(new int[] { R.string.weight, tabLayoutId, tabButtonId });
				findViewById(R.id.btnStatWeight).setOnClickListener(this);
			}
		}
		// Unlike weight, the area tab depends only on the hidden-field setting, not on
		// AppGlobals.loaded.
		if (!HIDDEN_FIELDS.contains("DIMN")) {
			tabButtonId = R.id.btnStatArea;
			tabLayoutId = R.id.layStatArea;
			findViewById(tabButtonId).setVisibility(View.VISIBLE);
			tabs.add(new int[]{R.string.area, tabLayoutId, tabButtonId});
			findViewById(tabButtonId).setOnClickListener(this);
		}
		// The value and year tabs are always present; their buttons were never hidden and got
		// listeners earlier.
		tabButtonId = R.id.btnStatValue;
		tabLayoutId = R.id.layStatValore;
		tabs.add(new int[] { R.string.valuations, tabLayoutId, tabButtonId });
		tabButtonId = R.id.btnStatYear;
		tabLayoutId = R.id.layStatAnno;
		tabs.add(new int[] { R.string.year, tabLayoutId, tabButtonId });
		if (AppGlobals.loaded) {
			if (!HIDDEN_FIELDS.contains("SHAP")) {
				tabButtonId = R.id.btnStatShape;
				tabLayoutId = R.id.layStatForma;
				findViewById(tabButtonId).setVisibility(View.VISIBLE);
				tabs.add(new int[]{R.string.shape, tabLayoutId, tabButtonId});
				findViewById(tabButtonId).setOnClickListener(this);
			}
		}
		tabButtonId = R.id.btnStatNI;
		tabLayoutId = R.id.layStatNonIdent;
		tabs.add(new int[] { R.string.notIdentified, tabLayoutId, tabButtonId });
		// Shows the totals tab first; the same call also hides the three table buttons that belong
		// to other tabs.
		selectTab(R.string.totals);
		filtroLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
	}

	/**
	 * Recomputes all figures from scratch. It may run again after the sub-collection toggle, so
	 * every accumulator and the rankings are reset here rather than kept in fields.
	 */
	@SuppressLint("SetTextI18n")
	public final void computeStatistics() {
		int i;
		// The ranking kind that is filled only in one direction, which matches the five-slot array
		// it gets below.
		CoinSortType tipo = CoinSortType.TIPO_ARRIVO;
		//calcola le statistiche e le monete migliori per ogni tipo di ordinamento
		//nella condizione del filtro dei dati

		String[] nomi = AppGlobals.application.getSetNames(getBaseContext());
		// valori holds one missing-field counter per set name; the index of each counter comes
		// from indexOfLabel.
		final int num = nomi.length;
		final int[] valori = new int[num];
		int[] totShape = new int[ViewUtils.shapeNames.length];
		int[] totContorni = new int[ViewUtils.borderNames.length];
		int[] totVariant = new int[0];
		Arrays.fill(totShape, 0);
		Arrays.fill(totContorni, 0);
		Arrays.fill(totVariant, 0);

		for (i=num-1;i>=0;i--) valori[i]=0;
		// Each index is -1 when the label is not among the set names. increment and countAt then
		// ignore it, so absent labels are neither counted nor shown as a number.
		int stNumTotali=indexOfLabel(R.string.total, nomi);
		int stNumPrezzi=indexOfLabel(R.string.price, nomi);
		int stNumPesi=indexOfLabel(R.string.weight, nomi);
		int stNumAnni=indexOfLabel(R.string.year, nomi);
		int stNumValori=indexOfLabel(R.string.value, nomi);
		int stNumImmagini=indexOfLabel(R.string.picture, nomi);
		int stNumDimensioni=indexOfLabel(R.string.diameter, nomi);
		int stNumMateriali=indexOfLabel(R.string.material, nomi);
		int stNumKm=indexOfLabel(R.string.km, nomi);
		int stNumPeriodi=indexOfLabel(R.string.period, nomi);
		int stNumGradi=indexOfLabel(R.string.grading, nomi);
		int stNumPos=indexOfLabel(R.string.position, nomi);
		int stNumForme=indexOfLabel(R.string.shape, nomi);
		int stNumContorni=indexOfLabel(R.string.border, nomi);
		indexOfLabel(R.string.watermark, nomi);

		// Slots 0-4 hold the crescente=true ranking and slots 5-9 the crescente=false one.
		// TIPO_ARRIVO only gets slots 0-4.
		for (CoinSortType t : CoinSortType.values())  //inizializza l'array di strutture moneta dei migliori
			((Map) miglioriPerTipo).put(t, new Row[(t == tipo) ? 5 : 10]); //cioè: array vuoti
		double stPrezzi=0;
		double stVendite=0;
		double stPesi=0;
		double stAree=0;
		double stDiametri=0; //somma dei diametri, per la media
		double stQuadrati=0;  //somma dei quadrati dei diametri
		int stMuniche=0;
		int stApertePes = 0;
		int stFC=0;
		int stAnomalie=0;
		int stDoppie=0;
		int stNazioni=0;
		String idNazioneOld=null;
		int stPesRil = 0;
		int stAreeRil = 0;

		// When a criterion is set, the rows are also restricted to the countries that the
		// criterion selects from the full item list.
		List<Folder> items = AppGlobals.application.items;
		List<Row> monAll = CollectionUtils.filterCoins(items, criterio,
				criterio == null ? null
						: criterio.filterCountries(AppGlobals.application.items));
		ArrayList<OutlineRow> stMonete = new ArrayList<OutlineRow>();
		final DecimalFormat df=ViewUtils.numberFormat;
		// One pass updates every counter, the year groups and all rankings for each row.
		for (Row moneta : monAll) {
			stMuniche++;
			// Counts changes of folder between consecutive rows, not distinct folders. A sequence
			// A, A, B, A gives 3.
			if (!moneta.folder.imagePath.equals(idNazioneOld)) {
				stNazioni++;
				idNazioneOld = moneta.folder.imagePath;
			}
			if (moneta.flagged) stFC++;
			double valoreArrivo = CollectionUtils.coinValue(moneta);
			stPrezzi += valoreArrivo;
			stVendite += moneta.bonus;
			// A row counts as missing a price when either its description is empty or its weight
			// is zero.
			if (moneta.description.equals("") || (moneta.weight==0)) increment(stNumPrezzi, valori);
			if (moneta.marked) {stAnomalie++;   			}
			// Adds each row's count field, not one per row.
			stDoppie += moneta.count;
			// Only rows with depth above zero enter the average weight through stPesRil; the
			// others are tallied as missing weight.
			if (moneta.depth>0) {stPesRil++; stPesi += moneta.depth; } else increment(stNumPesi, valori);

			// The ascending pass runs for every kind, but the second pass skips TIPO_ARRIVO
			// because its array has only five slots.
			for (CoinSortType t : CoinSortType.values()) {
				insertIfBest((Row[]) miglioriPerTipo.get(t), moneta, t, true);
				if (t != tipo) //il migliori crescenti non vengono calcolati per i meno recenti!
					insertIfBest((Row[]) miglioriPerTipo.get(t), moneta, t, false);
			}
			// When loaded, a row needs height and position above zero to count toward area, and it
			// also adds to the diameter sum and sum of squares. Otherwise it needs height and
			// depth above zero.
			if (AppGlobals.loaded) {
				if ((moneta.height > 0) && (moneta.position > 0)) {
					stAreeRil++;
					stAree += ViewUtils.areaOf(moneta);
					stDiametri += moneta.height;
					stQuadrati += moneta.height * moneta.height;
				}
			} else {
				if ((moneta.height > 0) && (moneta.depth > 0)) {
					stAreeRil++;
					stAree += ViewUtils.areaOf(moneta);
				}
			}
			// Rows are grouped by year, with year 0 grouped under an empty label; the first row of
			// a year creates its group with count 1.
			int anno = moneta.major;
			OutlineRow riga = CollectionUtils.findRow(stMonete, (anno == 0) ? "" : String.valueOf(anno));
			if (riga == null) stMonete.add(new OutlineRow((anno==0) ? "" : String.valueOf(anno),1,0,0,0,0,0, ""));
			else riga.count++;
			if (moneta.major == 0) increment(stNumAnni, valori);
			if (moneta.label.length() == 0) increment(stNumValori, valori);
			if ((moneta.startId == null) || (moneta.startId == 0)) increment(stNumImmagini, valori);
			if (moneta.height == 0) increment(stNumDimensioni, valori);
			if (AppGlobals.loaded) {
				if (moneta.primaryItems().size() == 0) increment(stNumMateriali, valori);
			} else {
				if (moneta.components.size() == 0) increment(stNumMateriali, valori);
			}
			if (moneta.distanceText.equals("")) increment(stNumKm, valori);
			if (moneta.slot == 0) increment(stNumPeriodi, valori);
			if (moneta.attempts == 0) increment(stNumGradi, valori);
			if (moneta.zoneCode == 0) increment(stNumPos, valori);
			// The total label counts rows for which isIncomplete() is false.
			if (!moneta.isIncomplete()) increment(stNumTotali, valori);


			// totShape and totContorni are histograms indexed directly by position and index.
			if (AppGlobals.loaded) {
				totShape[moneta.position]++;
				totContorni[moneta.index]++;
			}
			// Counts rows whose offset is zero; the value table shows this as the
			// without-evaluation figure.
			if (moneta.offset == 0) stApertePes++;
		}

		// The shape and border counters are never incremented per row. They take the count of
		// bucket 0 of each histogram instead.
		if (AppGlobals.loaded) {
			if (stNumForme != -1) valori[stNumForme] = totShape[0];
			if (stNumContorni != -1) valori[stNumContorni] = totContorni[0];
		}
		// The static sortByCount is set only for this sort and reset right after, so later
		// OutlineRow sorts run with it at 0.
		OutlineRow.sortByCount=1;
		Collections.sort(stMonete);
		OutlineRow.sortByCount=0;
		// Takes up to three groups from the end of the sorted list as "label(count)<br>" lines.
		// With only 2 groups, i=0 takes index 1, i=1 takes index 0, and i=2 adds a bare "<br>".
		final int princ=stMonete.size();
		StringBuilder tempAnno=new StringBuilder();
		for (i=0; i<3; i++) {
			if (princ>i) {
				final OutlineRow cmax = stMonete.get(princ - i - 1);

				tempAnno.append(cmax.label);
				tempAnno.append("(");
				tempAnno.append(cmax.count);
				tempAnno.append(")");
				tempAnno.append("<br>");
			} else
				tempAnno.append("<br>");
		}

		// Rows are built and sorted while percentMode is 1, and it stays 1 until after fillTable.
		// Each percentage is relative to all filtered rows; 3 of 12 gives 25.0, and it is 0 when
		// there are no rows.
		ArrayList<OutlineRow> stMoneteOth = new ArrayList<>();
		OutlineRow.percentMode=1;
		for (i=0;i<nomi.length;i++) {
			stMoneteOth.add(new OutlineRow(
					nomi[i],valori[i],(stMuniche==0)?0:valori[i]*100.0/stMuniche,0,0,2,0, ""));

		}
		Collections.sort(stMoneteOth);
		Collections.reverse(stMoneteOth);

		// The empty-label group of undated rows is not a year. Groups 1990, 2000 and "" give 3 - 1
		// = 2.
		int stAnniTot=princ-( (countAt(stNumAnni, valori)>0 ) ?1 : 0);
		//se ci sono monete senza data non devono essere considerate nel totale delle date individuate
		((TextView) findViewById(R.id.stBtnTabNazioni)).setText("" + stNazioni);
		((TextView) findViewById(R.id.stBtnTabMonete)).setText("" + stMuniche);
		((TextView) findViewById(R.id.stFC)).setText(""+stFC);
		((TextView) findViewById(R.id.stAnomalie)).setText(""+stAnomalie);
		((TextView) findViewById(R.id.stDoppie)).setText(""+stDoppie);
		((TextView) findViewById(R.id.stMedia))
				.setText(getString(R.string.param_param_param,
						(stNazioni==0)? "0" : df.format(stMuniche/(double)stNazioni), " ",getString(R.string.coinsOncountries)));
		double media;
		int nonval=countAt(stNumPrezzi, valori);
		// Both abbreviations take the first three characters of a string resource plus a dot, so
		// each resource needs at least three characters.
		String singNaz2=getString(R.string.item).substring(0,3)+".",  singNaz3=getString(R.string.country).substring(0,3)+".";
		StringBuilder temp2= new StringBuilder("<table>").append("<tr><td>");
		temp2.append(getString(R.string.total)).append("</td><td align='right'><b>");
		temp2.append(df.format(stPrezzi)).append("</b></td><td><b>");
		temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("</b></td></tr>");
		temp2.append("<tr><td>");
		temp2.append(getString(R.string.average)).append("</td><td align='right'><b>");
		temp2.append(df.format((stMuniche>0)?stPrezzi/stMuniche:0d)).append("</b></td><td><b>");
		temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("/");
		temp2.append(singNaz2).append("</b></td>");
		String tutt= temp2.toString();
		// With exactly one folder the per-folder average would equal the total, so that column is
		// added only when stNazioni is not 1; with no folders it shows 0.
		if(stNazioni!=1){
			temp2 = new StringBuilder(tutt).append("<td align='right'><b>");
			media=(stNazioni>0)?stPrezzi/stNazioni:0;
			temp2.append(df.format(media)).append("</b></td><td><b>");
			temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("/");
			temp2.append(singNaz3).append("</b></td>");
			tutt=temp2.toString();
		}
		temp2 = new StringBuilder(tutt + "</tr>").append("<tr><td>");
		temp2.append(getString(R.string.total_purchased)).append("</td><td align='right'><b>");
		temp2.append(df.format(stVendite)).append("</b></td><td><b>");
		temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("</b></td></tr>");
		temp2.append("<tr><td>");
		temp2.append(getString(R.string.average_purchased)).append("</td><td align='right'><b>");
		temp2.append(df.format((stMuniche>0)?stVendite/stMuniche:0)).append("</b></td><td><b>");
		temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("/");
		temp2.append(singNaz2).append("</b></td>");
		tutt= temp2.toString();
		if(stNazioni!=1){
			temp2 = new StringBuilder(tutt).append("<td align='right'><b>");
			media=(stNazioni>0)?stVendite/stNazioni:0;
			temp2.append(df.format(media)).append("</b></td><td><b>");
			temp2.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("/");
			temp2.append(singNaz3).append("</b></td>");
			tutt=temp2.toString();
		}
		// The not-identified line shows the number of rows missing a price, and the
		// without-evaluation line shows stApertePes.
		temp2 = new StringBuilder(tutt + "</tr>").append("<tr><td>");
		temp2.append(getString(R.string.notIdentified));
		temp2.append("</td><td align='right'><b>").append(nonval);
		temp2.append("</b></td><td><b>").append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("</b></td>");
		temp2.append("</tr>");
		temp2.append("<tr><td>");
		temp2.append(getString(R.string.withoutEvaluation));
		temp2.append("</td><td align='right'><b>").append(stApertePes);
		temp2.append("</b></td><td><b>").append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO")).append("</b></td></tr>");
		tutt=temp2.toString();


		((MyWebView) findViewById(R.id.layStatValoreStr)).setHtml(tutt);

		tutt = tempAnno.toString();

		temp2 = new StringBuilder("<table>").append("<tr><td>");
		temp2.append(getString(R.string.notIdentified));
		temp2.append("</td><td align='right'><b>").append(countAt(stNumAnni, valori));
		temp2.append("</b></td></tr>").append("<tr><td>");
		temp2.append(getString(R.string.yearsTotal));
		temp2.append("</td><td align='right'><b>").append(stAnniTot);
		temp2.append("</b></td></tr>").append("<tr><td>");
		temp2.append(getString(R.string.commonYears));
		temp2.append("</td><td align='right'><b>").append(tutt);
		temp2.append("</b></td></tr>");
		tutt=temp2.toString();
		((MyWebView) findViewById(R.id.layStatAnniStr)).setHtml(tutt);


		// Average diameter divides by the number of rows summed into stDiametri. With no such rows
		// it is 0.
		if (AppGlobals.loaded && stAreeRil > 0)
			media = stDiametri / stAreeRil;
		else media = 0;

		// When loaded, this counts rows with no diameter. Otherwise it takes the larger of the
		// missing-weight and missing-diameter counts; 4 and 7 give 7.
		int ristPesi;
		if (AppGlobals.loaded)
			ristPesi=countAt(stNumDimensioni, valori);
		else
			ristPesi=Math.max(countAt(stNumPesi, valori), countAt(stNumDimensioni, valori));
		// A setting of "1" selects centimetre units in every label below; any other value selects
		// millimetres.
		final boolean M="1".equals(AppConfig.getConfig("UNITAMISURA"));
		temp2 = new StringBuilder("<table>").append("<tr><td>");
		temp2.append(getString(R.string.totalArea)).append("</td><td align='right'><b>");
		temp2.append(df.format(ViewUtils.toDisplayArea(stAree)))
				.append("</b></td><td><b>")
				.append(getString((M?R.string.uom_area_cm2:R.string.uom_area_mm2)))
				.append("</b></td></tr>");
		temp2.append("<tr><td>");
		temp2.append(getString(R.string.averageArea)).append("</td><td align='right'><b>");
		temp2.append(df.format(ViewUtils.toDisplayArea((stAreeRil> 0)? stAree / stAreeRil :0)))
				.append("</b></td><td><b>")
				.append(getString((M?R.string.uom_area_cm2:R.string.uom_area_mm2)))
				.append("</b></td></tr>");
		tutt = temp2.toString();
		// The loaded-only rows print stQuadrati, the sum of squared heights, through
		// toDisplayArea. Heights 20 and 30 give 1300 before conversion. They also print the
		// average diameter computed just above.
		if (AppGlobals.loaded) {
			temp2 = new StringBuilder(tutt).append("<tr><td>");
			temp2.append(getString(R.string.maxArea)).append("</td><td align='right'><b>");
			temp2.append(df.format(ViewUtils.toDisplayArea(stQuadrati)))
					.append("</b></td><td><b>")
					.append(getString((M ? R.string.uom_area_cm2 : R.string.uom_area_mm2)))
					.append("</b></td></tr>");
			temp2.append("<tr><td>");
			temp2.append(getString(R.string.averageDiameter)).append("</td><td align='right'><b>");
			temp2.append(df.format(ViewUtils.toDisplayLength(media)))
					.append("</b></td><td><b>").
					append(getString(M ? R.string.uom_cm : R.string.uom_mm)).append("</b></td></tr>");
			tutt = temp2.toString();
		}
		// The area table is the only one here that is closed with </table>.
		temp2 = new StringBuilder();
		temp2.append(tutt).append( "<tr><td>");
		temp2.append(getString(R.string.notIdentified));
		temp2.append("</td><td align='right'><b>").append(ristPesi);
		temp2.append("</b></td><td>&nbsp;</td></tr>"
		).append("</table>");
		((MyWebView) findViewById(R.id.layStatAreaStr)).setHtml(temp2.toString());


		ListView list = findViewById(R.id.moneteUltime);
		// The latest-rows list gets no subtitle (-1) because TIPO_ARRIVO has only the
		// one-direction ranking.
		List<ListItem> first = buildCoinList(CoinSortType.TIPO_ARRIVO, R.string.lastCoins,-1);
		list.setAdapter(new StatisticsTableAdapter(this,first));

		list = findViewById(R.id.monetePiuCostose);
		List<ListItem> second = buildCoinList(CoinSortType.TIPO_VALORE, R.string.expensiveCoins,
				R.string.cheaperCoins);
		list.setAdapter(new StatisticsTableAdapter(this,second));

		list = findViewById(R.id.monetePiuVecchie);
		List<ListItem> third = buildCoinList(CoinSortType.TIPO_ANNO, R.string.oldCoins,
				R.string.recentCoins);
		list.setAdapter(new StatisticsTableAdapter(this,third));

		list = findViewById(R.id.monetePiuGrandi);
		List<ListItem> fifth = buildCoinList(CoinSortType.TIPO_AREA, R.string.biggerCoins,
				R.string.smallerCoins);
		list.setAdapter(new StatisticsTableAdapter(this,fifth));

		((TableFixHeaders) findViewById(R.id.stTabellaNI)).setAdapter(new app.ui.table.StatisticsTableAdapter(
				this,R.string.property,stMoneteOth,false, true, R.string.app_name));
		// Weight text, the heaviest and lightest list, and the shape and border tables are filled
		// only when loaded, matching the tabs onCreate shows.
		if (AppGlobals.loaded) {
			int uscitaPesi = countAt(stNumPesi, valori);
			temp2 = new StringBuilder("<table>").append("<tr><td>");
			temp2.append(getString(R.string.totalWeight)).append("</td><td align='right'><b>");
			temp2.append(df.format(stPesi)).append("</b></td><td><b>");
			temp2.append(getString(R.string.uom_weight)).append("</b></td></tr>");
			temp2.append("<tr><td>");
			temp2.append(getString(R.string.averageWeight)).append("</td><td align='right'><b>");
			temp2.append(df.format((stPesRil> 0)?stPesi/stPesRil :0d)).append("</b></td><td><b>");
			temp2.append(getString(R.string.uom_weight)).append("</b></td></tr>").
					append("<tr><td>").append(getString(R.string.notIdentified));
			temp2.append("</td><td align='right'><b>").append(uscitaPesi);
			temp2.append("</b></td><td>&nbsp;</td></tr>");

			((MyWebView) findViewById(R.id.layStatPesoStr)).setHtml(temp2.toString());

			list = findViewById(R.id.monetePiuPesanti);
			List<ListItem> fourth = buildCoinList(CoinSortType.TIPO_PESO, R.string.heavierCoins,
					R.string.lighterCoins);
			list.setAdapter(new StatisticsTableAdapter(this,fourth));

			fillTable(totShape, ViewUtils.shapeNames, stMuniche, R.id.stTabellaForme, R.string.shape);
			fillTable(totContorni, ViewUtils.borderNames, stMuniche, R.id.stTabellaBordi, R.string.border);

		}

		// After this reset, the center text of the not-identified chart is the count of the list's
		// last row. fillPieChart leaves that same row out of that chart's slices.
		OutlineRow.percentMode=0;
		final String chartValue=stMoneteOth.isEmpty()? "0" : "" + stMoneteOth.get(stMoneteOth.size()-1).count;
		fillPieChart(stMoneteOth,R.id.chartNI,	chartValue);

		// The years chart center shows the number of year groups, including the empty-label group
		// if present.
		final String val=stMonete.isEmpty()? "0" :
				"" + stMonete.size();

		fillPieChart(stMonete,R.id.chartYears, val);
	}

	/**
	 * Turns rows into pie slices and styles the chart. The center text comes in already formatted.
	 */
	public final void fillPieChart(List<OutlineRow> righe, int idChart, String centerText) {
		PieChart chart = (PieChart) findViewById(idChart);
		chart.getDescription().setText("");
		ArrayList<PieEntry> entries = new ArrayList<>();
		int contati = 0;
		// Rows with count 0 get no slice but still advance contati. For chartNI the loop stops
		// after size-1 rows, so with 4 rows only rows 0-2 are used. A single row is kept, because
		// contati reaches 1 and never equals 0.
		for (OutlineRow riga : righe) {
			int n = riga.count;
			if (n > 0) entries.add(new PieEntry(n, riga.label));
			contati++;
			// nel grafico dei non identificati l'ultima riga non viene mostrata
			if (idChart == R.id.chartNI && contati == righe.size() - 1) break;
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		// The same dataSet object is later set to slice space 0 after setData, so 0 is the value
		// the chart draws with.
		dataSet.setSliceSpace(3.0F);
		dataSet.setSelectionShift(5.0F);
		dataSet.setValueTextSize(getResources().getDimension(R.dimen.small_textsize));
		ArrayList<Integer> colori = new ArrayList<>();
		// The template colors plus one extra color are used; MPAndroidChart reuses them cyclically
		// when there are more slices.
		for (int colore : com.github.mikephil.charting.utils.ColorTemplate.VORDIPLOM_COLORS) colori.add(colore);
		colori.add(Color.rgb(51, 181, 229));
		dataSet.setColors(colori);
		PieData data = new PieData(dataSet);
		chart.setEntryLabelColor(Color.BLACK);
		data.setValueTextColor(Color.BLACK);
		data.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
			@Override
			public String getFormattedValue(float f) {
				return MascheraStatistiche.PIE_FORMAT.format(f);
			}
		});
		chart.setData(data);
		dataSet.setSliceSpace(0.0F);
		chart.setCenterText(centerText);
		chart.animateXY(1500, 1500);
		chart.getLegend().setEnabled(false);
		// In the compact layout every chart except chartNI is hidden; chartNI is always visible.
		chart.setVisibility(idChart != R.id.chartNI && ViewUtils.isCompactLayout(this) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Keeps five ordered slots starting at diff (0 or 5) and scans them from the top. At the first
	 * empty slot, or the first slot whose row m beats, the slots below shift down and m goes in.
	 * Rows that beat none of the five are dropped.
	 */
	public final void insertIfBest(final Row[] migliori, final Row m, final CoinSortType tipo, final boolean crescente) {
		//stabilisce se m è uno tra i migliori e in tal caso lo inserisce
		final int diff = crescente ? 0 : 5;
		boolean sostituisci;
		double vTemp1;
		double vTemp2;
		// An empty slot leaves sostituisci true, so rows fill empty slots regardless of their
		// value, zeros included.
		for (int i=0;i<5;i++) {
			sostituisci = true;
			final Row moltemp=migliori[i+diff];
			// In the value case a stored value of 0 is always displaced. With crescente, larger
			// values go first; otherwise smaller positive values go first, and m must be above 0
			// to displace a non-zero value.
			if (moltemp!=null) switch (tipo) {
			case TIPO_VALORE:
				vTemp1 = CollectionUtils.coinValue(moltemp);
				vTemp2 = CollectionUtils.coinValue(m);

				if (vTemp1 != 0) {
					if (crescente) {
						if (!(vTemp1 < vTemp2)) sostituisci = false;
					} else if (!(vTemp1 > vTemp2) || !(vTemp2 > 0)) sostituisci = false;

				}
				break;
			// Same rules as value, applied to depth: an existing depth of 0 is always displaced.
			case TIPO_PESO:
				vTemp1 = moltemp.depth;
				if (vTemp1 != 0) {
					if (crescente) {
						if (!(vTemp1 < m.depth)) sostituisci = false;
					} else if (!(vTemp1 > m.depth) || !(m.depth > 0)) sostituisci = false;

				}
				break;
			// Area has no zero guard. crescente puts larger areas first; otherwise smaller areas
			// first, including areas of 0.
			case TIPO_AREA:
				vTemp1 = ViewUtils.areaOf(moltemp);
				vTemp2 = ViewUtils.areaOf(m);
				if (crescente) {
					if (!(vTemp1 < vTemp2)) sostituisci = false;
				} else if (!(vTemp1 > vTemp2)) sostituisci = false;
				break;
			// The break on an undated entry leaves the switch, not the loop, so m replaces it.
			// crescente puts the smallest positive year first, and otherwise the largest year goes
			// first.
			case TIPO_ANNO:
				int y_moltemp = moltemp.major;
				int y_m = m.major;
				if (y_moltemp == 0) break;  //quella che ho è un'arrivata senza data..
				if (crescente) {
					if (y_moltemp <= y_m || y_m <= 0) sostituisci = false;
				} else {
					if (y_moltemp >= y_m) sostituisci = false;
				}
				break;
			// TIPO_ARRIVO: m displaces an entry only when its timestamp is strictly later, so
			// newest rows come first and ties keep the earlier row.
			default:
				if (moltemp.timestamp - m.timestamp >= 0L) sostituisci = false;
				break;
			}
			if (sostituisci) {
				// Moves 4-i slots down by one and drops the last of the five. With i=1 and diff=5,
				// slots 6-8 move to 7-9, the old slot 9 is lost, and m goes into slot 6.
				System.arraycopy(migliori, i+diff, migliori, i+diff+1, 4 - i);
				migliori[i+diff]=m;
				break;
			}
		}
	}

	/**
	 * Builds a percentage table from a histogram; nomi must be at least as long as valori. It is
	 * only called while OutlineRow.percentMode is 1.
	 */
	public final void fillTable(int[] valori, String[] nomi, int muniche, int idTabella, int idTitolo) {
		int i;
		final ArrayList<OutlineRow> temp = new ArrayList<>();
		for (i=0;i<valori.length;i++)

			temp.add(new OutlineRow(nomi[i],valori[i],(muniche==0)?
					0:valori[i]*100.0/muniche,0,0,2,0, ""));

		// Sorted and then reversed, like the not-identified rows, before being handed to the table
		// adapter.
		Collections.sort(temp);
		Collections.reverse(temp);
		((TableFixHeaders) findViewById(idTabella)).setAdapter(new app.ui.table.StatisticsTableAdapter(
				this,idTitolo,temp,true, true, R.string.app_name));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Table buttons open MascheraTabelle with tipoTabella 1 for years, 2 for value, 4 for not
		// identified (with nonIdentTabella 0), 5 for rows (with the criterion when one is set),
		// and 0 for countries.
		if (id == R.id.stBtnTabNazioni || id == R.id.stBtnTabMonete
				|| id == R.id.stBtnTabValore || id == R.id.stBtnTabAnno
				|| id == R.id.stBtnTabNonIdent) {
			Bundle extra = new Bundle();
			extra.putBoolean("flgSubColl", chkSubColl.checked);
			if (id == R.id.stBtnTabAnno) {
				extra.putInt("tipoTabella", 1);
			} else if (id == R.id.stBtnTabValore) {
				extra.putInt("tipoTabella", 2);
			} else if (id == R.id.stBtnTabNonIdent) {
				extra.putInt("tipoTabella", 4);
				extra.putInt("nonIdentTabella", 0);
			} else if (id == R.id.stBtnTabMonete) {
				extra.putInt("tipoTabella", 5);
				if (criterio!=null)
					extra.putParcelable("criterioRicerca",criterio);
			}
			else
				extra.putInt("tipoTabella", 0);
			ActivityLauncher.launch(MascheraTabelle.class, extra, this);
		} else if (v.getId()==R.id.btnFiltro) {
			// The current criterion, possibly null, is passed so the filter screen can start from
			// it.
			FilterLauncher.launch(this,filtroLauncher,false,criterio);
		} else if (v.getId()==R.id.chkSubColl) {
			// With no criteria yet, a default one is created, and the checkbox state is not copied
			// into it. Clearing the flag marks excludeSubs.
			if (criterio!=null) {
				criterio.subMode = chkSubColl.checked ? 1 : 0;
				criterio.excludeSubs = criterio.subMode == 0;
			} else
			criterio=SearchCriteria.create(null,false,null,1);
			// Runs after either branch, so the figures always reflect the toggle immediately.
			computeStatistics();
		} else {
			// Remaining buttons are tab buttons, matched by comparing their content description
			// with each tab's label text. Tabs that onCreate did not add cannot be selected.
			String cTag = v.getContentDescription().toString();
			for (final int[] myCode : tabs) {
				if (getString(myCode[0]).equals(cTag))
					selectTab(myCode[0]);
			}
		}
	}

	/**
	 * The three table buttons each show only on their own tab. Each layout is shown and its button
	 * checked only when its label id equals id, and an unknown id hides every layout.
	 */
	public final void selectTab(int id) {
		findViewById(R.id.stBtnTabValore).setVisibility(
				(id == R.string.valuations) ? View.VISIBLE : View.GONE);
		findViewById(R.id.stBtnTabAnno).setVisibility(
				(id == R.string.year) ? View.VISIBLE : View.GONE);
		findViewById(R.id.stBtnTabNonIdent).setVisibility(
				(id == R.string.notIdentified) ? View.VISIBLE : View.GONE);
		for (final int[] myCode : tabs) {
			findViewById(myCode[1]).setVisibility((id == myCode[0]) ? View.VISIBLE : View.GONE);
			((MyTabButton) findViewById(myCode[2])).setChecked(id == myCode[0]);
		}
	}

	/**
	 * Returns 0 for an index of -1, which marks a label absent from the set names.
	 */
	public final int countAt(int indice, int[] valori) {
		return indice == -1 ? 0 : valori[indice];
	}

	/**
	 * Does nothing for an index of -1, so counters for absent labels are skipped.
	 */
	public final void increment(int indice, int[] valori) {
		if (indice != -1) valori[indice]++;
	}

	/**
	 * Searches from the end, so when a name appears twice the later index wins; returns -1 when
	 * none match.
	 */
	public final int indexOfLabel(int idEtichetta, String[] nomi) {
		for (int i = nomi.length - 1; i >= 0; i--) {
			if (nomi[i].equals(getString(idEtichetta))) return i;
		}
		return -1;
	}

	/*
		crea la lista delle monete migliori per la voce specificata;
		riceve l'ID del titolo della lista e l'ID del sottotitolo
		o -1 se non serve
	 */
	public final List<ListItem> buildCoinList(
			final CoinSortType tipo, final int titolo1, final int titolo2) {
		// Holds 5 or 10 slots depending on the kind, with null in unfilled slots.
		final Row[] migliori = (Row[]) miglioriPerTipo.get(tipo);

		final ArrayList<ListItem> temp1 = new ArrayList<>();

		final boolean UNITAMISURA = "1".equals(AppConfig.getConfig("UNITAMISURA"));

		if (migliori!=null)
			for (final Row m : migliori) {
				// Unfilled slots are skipped, so the list can be shorter than the ranking array.
				if (m != null) {
					// A row without a loadable image gets the pixel drawable instead of a
					// thumbnail.
					Bitmap bitmap = m.folder.loadScaledBitmap(null, photoSize,photoSize);
					StringBuilder s;
					s = new StringBuilder(" ");
					s.append(m.label);
					s.append(" - ");
					switch (tipo) {
						// When loaded, the entry shows diameter and area from areaOf, with "?"
						// when height is 0. Otherwise area is height times depth with no "?" case.
						case TIPO_AREA:
							if (AppGlobals.loaded) {
								s.append(getString(R.string.diameter_symbol)).append(" ");
								s.append(m.height == 0 ? "?"
										: ViewUtils.numberFormat.format(ViewUtils.toDisplayLength(m.height))).append(' ');
								s.append(getResources().getString((UNITAMISURA ? R.string.uom_cm : R.string.uom_mm))).append(" - ");
							}
							s.append(AppGlobals.loaded ? ((m.height == 0) ? "?" : ViewUtils.numberFormat.format(ViewUtils.toDisplayArea(ViewUtils.areaOf(m)))) :
									ViewUtils.numberFormat.format(ViewUtils.toDisplayArea(m.height * m.depth))).append(' ');
							s.append(getResources().getString((UNITAMISURA ? R.string.uom_area_cm2 : R.string.uom_area_mm2)));
							break;
						case TIPO_VALORE:
							s.append(ViewUtils.numberFormat.format(CollectionUtils.coinValue(m))).append(' ');
							s.append(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO"));
							break;
						case TIPO_PESO:
							s.append(m.depth == 0 ? "?"
									: ViewUtils.numberFormat.format(m.depth)).append(' ');
							s.append(getResources().getString(R.string.uom_weight));
							break;
						case TIPO_ANNO:
							s.append(m.major);
							break;
						case TIPO_ARRIVO:
							String p = ViewUtils.formatDate(m.createdDate);
							s.append(p);
							break;
						default:
							break;
					}
					final Drawable drawable=(bitmap!=null)?
							new BitmapDrawable( getResources(), bitmap)
							: ViewUtils.loadDrawable(R.drawable.pixel);
					temp1.add(new ListItem(drawable, s.toString(),m));
				}
			}
		// A header pseudo-row with no folder is inserted at index 0; its order value depends on
		// the kind and, for value and arrival, on AppGlobals.loaded.
		Row intestazione=new Row(null);
		switch (tipo) {
			case TIPO_VALORE:
				intestazione.order= AppGlobals.loaded? -19 : -17;
				break;
			case TIPO_PESO:
				intestazione.order= -7;
				break;
			case TIPO_AREA:
				intestazione.order= -8;
				break;
			case TIPO_ANNO:
				intestazione.order=3;
				break;
			case TIPO_ARRIVO:
				intestazione.order= AppGlobals.loaded? -18 : -16;
				break;
			default:
				break;
		}
		temp1.add(0,new ListItem(null,getString(titolo1),intestazione));

		// The subtitle row carries the negated order and goes at (size+1)/2. Header plus ten rows
		// gives index 6, right between the two directions. Header plus 3 and 2 rows gives index 3,
		// after the second row.
		if (titolo2>-1) {
			Row intestazione2=new Row(null);
			intestazione2.order=- (intestazione.order);
			temp1.add((temp1.size()+1)/2,new ListItem(null,getString(titolo2),intestazione2));
		}
		return temp1;
	}

}
