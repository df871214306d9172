/*
 * Tests CalculatorActivity: a help dialog on the first visit, rejection of bad input, and the
 * hand-off of the computed costs to BookActivity as an HTML text. Dialogs are read through the
 * first child of their dialogContainer and closed with the positive button. formatCurrencyTemplate
 * is also checked on its own under a locale that writes decimals with a comma.
 */
package com.dalmero.stoptabaco.screens.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;

import java.text.NumberFormat;
import java.util.Locale;

public class CalculatorTest extends AppTestBase {

    /**
     * Idles first so the dialog is attached, keeps its message text, then closes it and idles
     * again so the next dialog or started activity can be seen.
     */
    private static String dismissDialog(CalculatorActivity calc) {
        idle(1);
        AlertDialog dialog = (AlertDialog) dialog(calc, MessageDialog.TAG).getDialog();
        String text = ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialogContainer)).getChildAt(0)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        return text;
    }

    /**
     * Fills all three fields and presses calculate; the outcome is either a MessageDialog or a
     * started BookActivity.
     */
    private static void calculate(CalculatorActivity calc, String years, String perDay, String price) {
        ((EditText) calc.findViewById(R.id.yearsField)).setText(years);
        ((EditText) calc.findViewById(R.id.cigCountField)).setText(perDay);
        ((EditText) calc.findViewById(R.id.priceField)).setText(price);
        calc.findViewById(R.id.calculateButton).performClick();
    }

    // Side menu -> calculator: help the first time only, then yearly and total cost as currency with the savings text
    @Test
    public void calculatorShowsYearlyAndTotalCost() {
        MainActivity main = start(MainActivity.class);
        assertTrue(shadowOf(main).clickMenuItem(2));
        CalculatorActivity calc = follow(CalculatorActivity.class);
        // The first visit shows the calculator help before anything else.
        assertEquals(calc.getString(R.string.TXT_MSG_CALCULADORA), dismissDialog(calc));
        // The expected totals imply 2.5 a day: 2.5 × 365 = 912.5 a year, and × 3 years = 2737.5.
        calculate(calc, "3", "10", "5");
        Intent book = nextStarted();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(calc.getString(R.string.TXT_CALC_TITLE), book.getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE"));
        String text = book.getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT");
        NumberFormat currency = NumberFormat.getCurrencyInstance();
        // Each amount appears in bold, formatted with the default locale's currency.
        assertTrue(text, text.contains("<b>" + currency.format(912.5) + "</b>"));
        assertTrue(text, text.contains("<b>" + currency.format(2737.5) + "</b>"));
        assertTrue(text, text.endsWith(ProgramHelper.readTextAsset("book/ahorro")));

        assertTrue(shadowOf(main).clickMenuItem(2));
        idle(1);
        // A second visit through the same menu item shows no help dialog.
        assertNull(dialog(follow(CalculatorActivity.class), MessageDialog.TAG));
    }

    // A zero, unreadable or empty field gives the value error and no result
    @Test
    public void zeroOrInvalidFieldIsAnError() {
        // Setting this flag first means the first dialog in the loop is the value error and not
        // the help.
        prefs().putBoolean("m_bShowCalculatorHelp", true);
        CalculatorActivity calc = start(CalculatorActivity.class);
        // The cases are zero years, a word in place of a number, an empty price and a negative
        // count per day.
        String[][] cases = { { "0", "10", "5" }, { "3", "diez", "5" }, { "3", "10", "" }, { "3", "-1", "5" } };
        for (String[] fields : cases) {
            calculate(calc, fields[0], fields[1], fields[2]);
            assertEquals(calc.getString(R.string.TXT_VALUE_ERROR), dismissDialog(calc));
            // None of the cases starts BookActivity.
            assertNull(nextStarted());
        }
    }

    // Amounts in the template become currency of the default locale, also where the decimal mark is a comma
    @Test
    public void currencyTemplateInCommaLocale() {
        Locale saved = Locale.getDefault();
        // The locale is switched to Spanish so that currency uses a decimal comma, and the finally
        // block restores it for other tests.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            NumberFormat currency = NumberFormat.getCurrencyInstance();
            // Each "${%.2f}" placeholder is replaced by the next argument in currency form, and a
            // template without placeholders comes back unchanged.
            assertEquals("a " + currency.format(1642.5f) + " b " + currency.format(0.25f) + ".",
                    ProgramHelper.formatCurrencyTemplate("a ${%.2f} b ${%.2f}.", 1642.5f, 0.25f));
            assertEquals("sin importes", ProgramHelper.formatCurrencyTemplate("sin importes"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
