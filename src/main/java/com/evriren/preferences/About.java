/*
 * Shows the fixed about layout; the theme is set before super.onCreate so that it takes effect.
 */
package com.evriren.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.evriren.gatos.R;

public class About extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
