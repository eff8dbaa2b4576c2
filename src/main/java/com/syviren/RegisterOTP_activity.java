package com.syviren;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First step of registering a new customer (opened from CheckoutFragment and Login_activity). For
 * now it only says that registration is not available in the app and offers the way back.
 */
public class RegisterOTP_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_otp);
        findViewById(R.id.txt_register_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
