package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Mintage and barcode numbers: format groups the digits in thousands for display, parse and
 * digitsOnly drop the separators again, so that the text can go to Long.parseLong. Attached to an
 * EditText as a TextWatcher, it keeps the typed number grouped.
 */
public class IdParser implements TextWatcher {

    public final EditText editText;
    public boolean formatting;

    public IdParser(EditText editText) {
        this.editText = editText;
    }

    public static String digitsOnly(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++)
            if (Character.isDigit(text.charAt(i)))
                sb.append(text.charAt(i));
        return sb.toString();
    }

    public static String parse(String text) {
        return digitsOnly(text);
    }

    /**
     * Groups the digits of text, e.g. "1234567" gives "1,234,567" in an English locale. Text with
     * no digit gives "".
     */
    public static String format(String text) {
        String digits = digitsOnly(text);
        if (digits.length() == 0)
            return "";
        return new DecimalFormat("#,###").format(new java.math.BigInteger(digits));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting)
            return;
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            formatting = true;
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            formatting = false;
        }
    }
}
