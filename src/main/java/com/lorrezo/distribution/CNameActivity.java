/*
 * Shows activity_cname and holds no state. finish(View) lets a click on a bound view close the
 * screen.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class CNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cname);
    }
    public void finish(View view){
        finish();
    }
}
