/*
 * Publishes a new game color set: the one method writes twelve colors into ViewUtils statics and
 * the scheme into ColorHelper.current, then notifies the registered observers.
 */
package app.host;

import java.util.Observable;

import colors.ColorHelper;

import app.actions.ViewUtils;

// Observable object
public class GameSettingsObservable extends Observable {

    /**
     * setChanged must come before notifyObservers, because Observable skips notifying when no
     * change is marked; observers receive a null argument and read the new values from the
     * statics.
     */
    public void applyGameSettings(int colorA, int colorB, int colorC, int colorD, int colorE, int colorF,
                                  int colorG, int colorH, int colorI, int colorJ, int colorK, int colorL,
                                  ColorHelper scheme) {

        ViewUtils.gameColorA = colorA;
        ViewUtils.gameColorB = colorB;
        ViewUtils.gameColorC = colorC;
        ViewUtils.gameColorD = colorD;
        ViewUtils.gameColorE = colorE;
        ViewUtils.gameColorF = colorF;
        ViewUtils.gameColorG = colorG;
        ViewUtils.gameColorH = colorH;
        ViewUtils.gameColorI = colorI;
        ViewUtils.gameColorJ = colorJ;
        ViewUtils.gameColorK = colorK;
        ViewUtils.gameColorL = colorL;
        ColorHelper.current = scheme;

        setChanged();
        notifyObservers();
    }
}
