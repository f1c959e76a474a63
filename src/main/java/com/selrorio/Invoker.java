/*
 * Activity that shows a single banner ad. On creation it inflates a layout and sets global
 * ad-library options (config expiry, test mode, top area). It then builds an AdViewLayout and
 * appends it to a LinearLayout found in that layout. The library's generic callback,
 * adViewGeneric, only logs.
 */
package com.selrorio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.R;

public class Invoker extends Activity implements AdViewLayout.AdViewInterface
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admob_layout_320_50_test);

        // Find our layout in our View
        LinearLayout layout = (LinearLayout) findViewById(com.openfeint.api.R.id.of_transparent);

        AdViewManager.setConfigExpireTimeout( -1L );

        AdViewTargeting.setTestMode( true );

        AdViewTargeting.setAdArea( AdViewTargeting.AdArea.TOP );


        // Initialize an adView object, and add it to the layout
        AdViewLayout adView = new AdViewLayout( this, "YOUR_ADVIEW_SDK_KEY" );
        // Registering this activity as the interface is what lets the ad view call adViewGeneric
        // below.
        adView.setAdViewInterface( this );
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT );

        layout.addView( adView, adParams );
        layout.invalidate();
    }

    public void adViewGeneric()
    {
        Log.e( "AdView SDK", "In adViewGeneric()" );
    }
}
