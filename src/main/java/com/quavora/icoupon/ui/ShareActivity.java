/*
 * Shows the share_frame layout when created and keeps no state of its own.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity{

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_frame);
    }
}
