/*
 * Stand-in for the maker's common privacy-centre screen: a plain screen with its title.
 */
package com.common.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PeronalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("隐私中心");
        setContentView(textView);
    }
}
