/*
 * Estimates tobacco spending from three fields: years smoked, cigarettes per day and pack price.
 * Tapping calculate parses the fields and shows an error dialog if any value is not positive.
 * Otherwise it shows the yearly and total cost plus extra text, reports an achievement and logs an
 * analytics event. Help is available from the options menu and is also shown on resume when
 * ProgramHelper reports the help message as first-time.
 */
package com.dalmero.stoptabaco.screens.calculator;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

public class CalculatorActivity extends ScreenActivity {

    EditText yearsField;
    EditText cigCountField;
    EditText priceField;

    private void showHelp() {
        MessageDialog.show(R.string.TXT_CALCULADORA, R.string.TXT_MSG_CALCULADORA);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.helpButton) {
            showHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag name is passed to ProgramHelper, which decides whether this still counts as the
        // first display; if so, help opens automatically.
        if (ProgramHelper.isFirstTimeMessage("m_bShowCalculatorHelp")) {
            showHelp();
        }
    }

    View.OnClickListener calculateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            float years = 0.0f;
            float cigCountPerDay = 0.0f;
            float cigPackPrice = 0.0f;

            // a field that fails to parse, and every field after it, counts as 0
            try {
                years = Float.valueOf(yearsField.getText().toString());
                cigCountPerDay = Float.valueOf(cigCountField.getText().toString());
                cigPackPrice = Float.valueOf(priceField.getText().toString());
            } catch (Exception ex) {

            }

            // Empty or unparsable input arrives here as 0, as do negative entries, so all of them
            // produce the same value error.
            if (years <= 0 || cigCountPerDay <= 0 || cigPackPrice <=0) {
                MessageDialog.show(R.string.TXT_ERROR, R.string.TXT_VALUE_ERROR);
            } else {

                // The cost assumes 20 cigarettes per pack. For example, 10 a day at a price of 5
                // gives 10 * 365 / 20 * 5 = 912.5 per year, and 4 years give a total of 3650.
                float moneyPerYear = cigCountPerDay * 365.0f / 20.0f * cigPackPrice;

                String calculationFormat = getStringByName("TXT_GASTO_FMT");
                float totalPrice = years * moneyPerYear;
                String msg = "<div style='text-align:left'>" + ProgramHelper.formatCurrencyTemplate(calculationFormat, moneyPerYear, totalPrice) + "</div>";

                // The savings text is passed through the same currency template formatter and
                // appended below the calculation block.
                msg  += ProgramHelper.formatCurrencyTemplate(getStringByName("book/ahorro"));

                final float ACHIEVEMENT_GOLD_VALUE = 100;
                PlayGamesManager.getInstance().reportAchievement("YOUR_ACHIEVEMENT_ID", ACHIEVEMENT_GOLD_VALUE);
                AnalyticsHelper.logAppEvent("useCalc");
                showAlert(getStringByKey("TXT_CALC_TITLE"), msg);
            }
        }
    };

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        yearsField = findViewById(R.id.yearsField);
        cigCountField = findViewById(R.id.cigCountField);
        priceField = findViewById(R.id.priceField);

        findViewById(R.id.calculateButton).setOnClickListener(this.calculateClickListener);
    }
}
