/*
 * Shows the transaction id and an OK button in a vertical layout built in code. Only the button
 * calls setResult with RESULT_OK before finishing; leaving any other way keeps the Activity
 * default result, RESULT_CANCELED, which is what the caller treats as a refusal.
 */
package eldeno.project;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The customer's acknowledgement of transaction "transaction_id". TransactionResultActivity starts
 * it for result (request code 1): OK answers RESULT_OK, which leads to the receipt; leaving any other
 * way answers RESULT_CANCELED, which asks again. Views are built in code.
 */
public class SignatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra shows only the label followed by a space.
        String transactionId = getIntent().getStringExtra("transaction_id");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView idText = new TextView(this);
        idText.setText(getResources().getString(R.string.ur_trans_id) + " " + (transactionId == null ? "" : transactionId));
        idText.setTextSize(16);
        idText.setTextColor(Color.DKGRAY);
        layout.addView(idText);

        Button okButton = new Button(this);
        okButton.setText(getResources().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish so that it is delivered to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(okButton);
        setContentView(layout);
    }
}
