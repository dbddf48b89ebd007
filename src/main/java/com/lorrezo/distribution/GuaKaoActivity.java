/*
 * Bare activity that shows the activity_gua_kao layout and offers three methods that take a View;
 * of these, only finish(View) acts, and it closes the screen.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class GuaKaoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gua_kao);
    }

    public void yesGuaKao(View view) {
    }//是
    public void noGuaKao(View view) {
    }//否
    public void finish(View view){
        finish();
    }
}
