/*
 * Builds the receipt layout in code when created: a white vertical LinearLayout with a centred
 * title, four text lines taken from the intent extras and an OK button that finishes the activity.
 * Every extra falls back to an empty string, so missing data shows as blank text instead of
 * failing.
 */
package eldeno.project;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The receipt after a successful payment: the transaction id, the amount paid, the card holder and
 * the confirmation text ("sms" extra). Views are built in code.
 */
public class ReceiptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // An empty Bundle takes its place so every getString below can fall back to its ""
            // default.
            extras = new Bundle();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.trans_success));
        title.setTextSize(22);
        title.setTextColor(getResources().getColor(R.color.store));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(title);

        addLine(layout, getResources().getString(R.string.ur_trans_id) + " " + extras.getString("transaction_id", ""));
        // Currency and amount are joined by a space, so with both missing the line is a single
        // space.
        addLine(layout, extras.getString("currency", "") + " " + extras.getString("amount", ""));
        addLine(layout, extras.getString("cc_holder_name", ""));
        addLine(layout, extras.getString("sms", ""));

        Button doneButton = new Button(this);
        doneButton.setText(getResources().getString(R.string.ok));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whatever activity started the receipt.
                finish();
            }
        });
        layout.addView(doneButton);
        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(16);
        line.setTextColor(Color.DKGRAY);
        // Raw pixels, not dp, so the gap is 12 px at every density.
        line.setPadding(0, 12, 0, 12);
        layout.addView(line);
    }
}
