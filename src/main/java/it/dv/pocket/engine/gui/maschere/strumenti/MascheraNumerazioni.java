package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import app.host.BasicMenuActivity;

/**
 * Numbering systems: a number typed in western digits is shown as it is written on coins in
 * other systems (roman numerals, eastern digits), and read as a Hijri or Buddhist era year.
 */
public class MascheraNumerazioni extends BasicMenuActivity implements TextWatcher {

    /** The rows of the table: roman, the six digit systems, then the two eras. */
    public static final int[] LABELS = {R.string.screens_numerals_roman, R.string.screens_numerals_arabic,
            R.string.screens_numerals_persian, R.string.screens_numerals_devanagari, R.string.screens_numerals_bengali,
            R.string.screens_numerals_thai, R.string.screens_numerals_chinese, R.string.screens_numerals_hijri,
            R.string.screens_numerals_buddhist};
    // Cifre da 0 a 9 di ciascun sistema, nell'ordine delle righe della tabella
    public static final String[] DIGITS = {"٠١٢٣٤٥٦٧٨٩", "۰۱۲۳۴۵۶۷۸۹", "०१२३४५६७८९",
            "০১২৩৪৫৬৭৮৯", "๐๑๒๓๔๕๖๗๘๙", "〇一二三四五六七八九"};

    public EditText txtNumero;
    public final TextView[] values = new TextView[LABELS.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_numerazioni, true);
        TableLayout table = findViewById(R.id.tblNumerazioni);
        for (int i = 0; i < LABELS.length; i++) {
            TableRow row = new TableRow(this);
            TextView label = new TextView(this);
            label.setText(LABELS[i]);
            label.setPadding(8, 8, 8, 8);
            values[i] = new TextView(this);
            values[i].setTextSize(20);
            values[i].setPadding(8, 8, 8, 8);
            row.addView(label);
            row.addView(values[i]);
            table.addView(row);
        }
        txtNumero = findViewById(R.id.txtNumero);
        txtNumero.addTextChangedListener(this);
        afterTextChanged(txtNumero.getText());
    }

    public static String toRoman(int n) {
        if (n <= 0 || n >= 4000)
            return "";
        final int[] numbers = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        final String[] symbols = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            while (n >= numbers[i]) {
                sb.append(symbols[i]);
                n -= numbers[i];
            }
        }
        return sb.toString();
    }

    public static String toDigits(String number, String digits) {
        StringBuilder sb = new StringBuilder();
        for (char c : number.toCharArray())
            sb.append(digits.charAt(c - '0'));
        return sb.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String number = s.toString().trim();
        int value = 0;
        try {
            value = number.length() == 0 ? 0 : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            number = "";
        }
        values[0].setText(toRoman(value));
        for (int i = 0; i < DIGITS.length; i++)
            values[i + 1].setText(toDigits(number, DIGITS[i]));
        // Anno dell'Egira: i suoi anni lunari durano 0,970229 anni solari, e l'anno 1 inizia nel 622
        values[7].setText(value <= 0 ? "" : String.valueOf(Math.round(value * 0.970229 + 621.5643)));
        // Era buddista (Thailandia): 543 anni avanti
        values[8].setText(value <= 543 ? "" : String.valueOf(value - 543));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
