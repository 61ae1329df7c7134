/*
 * Routes two kinds of callback back to the screen that built the listener. A picked colour is
 * stored in the colour field of the config screen or graph dialog named by the button id in value,
 * and that button is repainted with it. A picked 0 falls back to a default chosen per button. A
 * quick-action item builds a Bundle from the position in value and, for every action id except 0,
 * opens another screen through ActivityLauncher with the slide show as origin.
 */
package app.coin.insert;

import android.graphics.Color;
import android.os.Bundle;

import app.chart.ChartDefaults;
import app.colorpicker.ColorPickerDialog;
import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.dispatch.ActivityLauncher;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigGraph;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import me.piruin.quickaction.QuickAction;
import app.search.SearchCriteria;

/**
 * One listener class serves three screens. The constructor sets kind, and kind decides how target is
 * cast. Value is the id of the button that opened the colour picker, or a collection or map
 * position for quick actions.
 */
public final class ConfigActionHandler implements ColorPickerDialog.OnColorSelectedListener, QuickAction.OnActionItemClickListener
{
    /**
     * 0 for the config screen, 1 for the graph dialog, 2 for the slide show; fixed by the
     * constructor that ran.
     */
    public final int kind;

    /**
     * onColorSelected casts this according to kind, while onItemClick always casts it to
     * MascheraSlideShow.
     */
    public final Object target;

    /**
     * Compared with R.id button ids in onColorSelected; in onItemClick it is stored as posMappa or
     * used as an index into AppConfig.subcollections.
     */
    public final int value;

    /**
     * Listener for a colour button on the config screen; value is that button's id.
     */
    public ConfigActionHandler(MascheraConfig mascheraConfig, int value)
    {
        this.kind = 0;
        this.target = mascheraConfig;
        this.value = value;
    }

    /**
     * Listener for a colour button on the graph dialog; value is that button's id.
     */
    public ConfigActionHandler(MascheraDialogConfigGraph mascheraDialogConfigGraph, int value)
    {
        this.kind = 1;
        this.target = mascheraDialogConfigGraph;
        this.value = value;
    }

    /**
     * Listener for the slide show's quick actions; value is the position the actions apply to.
     */
    public ConfigActionHandler(MascheraSlideShow slideShow, int value)
    {
        this.kind = 2;
        this.target = slideShow;
        this.value = value;
    }

    /**
     * Casts target to MascheraSlideShow without checking, so only an instance built with the
     * slide-show constructor may receive this call.
     */
    @Override
    public void onItemClick(me.piruin.quickaction.ActionItem actionItem)
    {
        MascheraSlideShow slideShow = (MascheraSlideShow) this.target;
        int i = this.value;
        int[] slideIds = MascheraSlideShow.SLIDE_IDS;

        Bundle bundle = new Bundle();

        // Stays null for action 0, so that item closes nothing and launches nothing.
        Class mascheraDestinazione = null;

        // Action ids: 1 opens the map at position i, 2 opens the page screen for volume i, and
        // every other id except 0 falls to the default branch.
        switch (actionItem.actionId) {
            case 0:
                break;

            case 1:
                bundle.putInt("posMappa", i);
                mascheraDestinazione = MascheraMappa.class;
                break;

            case 2:
                // Here i indexes AppConfig.subcollections, so it must be below that list's size or
                // get throws.
                bundle.putInt("volume", AppConfig.subcollections.get(i).id);
                mascheraDestinazione = MascheraPagina.class;
                break;

            default:
                // Every criteria argument is a constant except the id of subcollection i, so the
                // launched screen receives criteria tied to that one volume.
                bundle.putParcelable("criterioRicerca", new SearchCriteria(null, 0, -100000, null, 0, -100000.0, 0,
                        0.0, 0, 0.0, 0, 0, 0, 0, 0, null,
                        null, null, 0, 0, 0, 0, 0,
                        null, null, null, 0, false, 0, 0,
                        AppConfig.subcollections.get(i).id,
                        -100000, null, 0, 0));
                bundle.putInt("volume", AppConfig.subcollections.get(i).id);
                // Within the default branch, 3 picks the slide show and 4 the grid. Any other id,
                // including negatives, opens the table screen; e.g. id 7 leads to MascheraTabelle.
                if (actionItem.actionId == 3) {
                    mascheraDestinazione = MascheraSlideShow.class;
                } else if (actionItem.actionId == 4) {
                    mascheraDestinazione = MascheraGriglia.class;
                } else {
                    mascheraDestinazione = MascheraTabelle.class;
                }
        }

        // Skips the launch only for action 0.
        if (mascheraDestinazione != null) {
            ActivityLauncher.start(mascheraDestinazione, bundle, slideShow);
        }
    }

    /**
     * Kind 0 takes the config branch. Every other kind, including 2, takes the graph branch and
     * casts target to MascheraDialogConfigGraph.
     */
    @Override
    public void onColorSelected(int picked)
    {
        switch (this.kind) {
            case 0 /* TAG_CONFIG */: {
                MascheraConfig mascheraConfig = (MascheraConfig) this.target;
                int i = this.value;
                final int[][] clTabConfig = MascheraConfig.TABS;
                // a picked value of 0 restores the default colour
                if (i == R.id.btnColoriBackCC) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_CC;
                    }
                    mascheraConfig.colorBackCC = picked;
                    mascheraConfig.colorBtnBackCC.setBackgroundColor(picked);
                } else if (i == R.id.btnColoriBackAB) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_AB;
                    }
                    mascheraConfig.colorBackAB = picked;
                    mascheraConfig.colorBtnBackAB.setBackgroundColor(picked);
                } else if (i == R.id.btnColoriBackTB) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_TB;
                    }
                    mascheraConfig.colorBackTB = picked;
                    mascheraConfig.colorBtnBackTB.setBackgroundColor(picked);
                } else if (i == R.id.btnColoriBackR1) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_R1;
                    }
                    mascheraConfig.colorBackR1 = picked;
                    mascheraConfig.colorBtnBackR1.setBackgroundColor(picked);
                } else if (i == R.id.btnColoriBackR2) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_R2;
                    }
                    mascheraConfig.colorBackR2 = picked;
                    mascheraConfig.colorBtnBackR2.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriBackPP) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_BACK_PP;
                    }
                    mascheraConfig.colorBackPP = picked;
                    mascheraConfig.colorBtnBackPP.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontCC) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_CC;
                    }
                    mascheraConfig.colorFrontCC = picked;
                    mascheraConfig.colorBtnFrontCC.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontAB) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_AB;
                    }
                    mascheraConfig.colorFrontAB = picked;
                    mascheraConfig.colorBtnFrontAB.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontTB) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_TB;
                    }
                    mascheraConfig.colorFrontTB = picked;
                    mascheraConfig.colorBtnFrontTB.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontR1) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_R1;
                    }
                    mascheraConfig.colorFrontR1 = picked;
                    mascheraConfig.colorBtnFrontR1.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontR2) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_R2;
                    }
                    mascheraConfig.colorFrontR2 = picked;
                    mascheraConfig.colorBtnFrontR2.setBackgroundColor(picked);

                } else if (i == R.id.btnColoriFrontPP) {
                    if (picked == 0) {
                        picked = ViewUtils.DEFAULT_FRONT_PP;
                    }
                    mascheraConfig.colorFrontPP = picked;
                    mascheraConfig.colorBtnFrontPP.setBackgroundColor(picked);

                }
                // Runs after whichever branch matched, and also when value matches none of the
                // listed ids.
                mascheraConfig.setSaveEnabled(true);
                break;
            }
            default: {
                MascheraDialogConfigGraph mascheraDialogConfigGraph = (MascheraDialogConfigGraph) this.target;
                int i = this.value;
                final int clConfig = MascheraDialogConfigGraph.defaultValue;
                // Graph defaults: the Cr, NI, OD and Pr buttons take DEFAULT_COLORS entries 3, 2,
                // 1 and 0 in turn, Av takes DEFAULT_COLORS_ALT[2], and the background takes white.
                if (i == R.id.btnColCr) {
                    if (picked == 0) {
                        picked = ChartDefaults.DEFAULT_COLORS[3];
                    }
                    mascheraDialogConfigGraph.crColor = picked;
                    mascheraDialogConfigGraph.crColorButton.setBackgroundColor(picked);

                } else if (i == R.id.btnColNI) {
                    if (picked == 0) {
                        picked = ChartDefaults.DEFAULT_COLORS[2];
                    }
                    mascheraDialogConfigGraph.niColor = picked;
                    mascheraDialogConfigGraph.niColorButton.setBackgroundColor(picked);

                } else if (i == R.id.btnColOD) {
                    if (picked == 0) {
                        picked = ChartDefaults.DEFAULT_COLORS[1];
                    }
                    mascheraDialogConfigGraph.odColor = picked;
                    mascheraDialogConfigGraph.odColorButton.setBackgroundColor(picked);
                } else if (i == R.id.btnColPr) {
                    if (picked == 0) {
                        picked = ChartDefaults.DEFAULT_COLORS[0];
                    }
                    mascheraDialogConfigGraph.prColor = picked;
                    mascheraDialogConfigGraph.prColorButton.setBackgroundColor(picked);
                } else if (i == R.id.btnColAv) {
                    if (picked == 0) {
                        picked = ChartDefaults.DEFAULT_COLORS_ALT[2];
                    }
                    mascheraDialogConfigGraph.avColor = picked;
                    mascheraDialogConfigGraph.avColorButton.setBackgroundColor(picked);
                } else if (i == R.id.btnColBk) {
                    if (picked == 0) {
                        picked = Color.WHITE;
                    }
                    mascheraDialogConfigGraph.bkColor = picked;
                    mascheraDialogConfigGraph.bkColorButton.setBackgroundColor(picked);
                }
                // Unlike the config branch, this enables saving only when AppConfig is not
                // read-only, and disables it otherwise, whatever button was used.
                ViewUtils.setEnabled(mascheraDialogConfigGraph.saveButton, !AppConfig.isReadOnly());
                break;
            }
        }
    }
}
