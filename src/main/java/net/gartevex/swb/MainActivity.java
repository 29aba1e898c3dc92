/*
 * Sets up the ContentManager singleton with multilingual content and location updates enabled
 * before the LanguageActivity superclass's onCreate runs.
 */
package net.gartevex.swb;

import android.os.Bundle;

import net.gartevex.infoapp.ContentManager;
import net.gartevex.infoapp.activity.LanguageActivity;

public class MainActivity extends LanguageActivity {
 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	ContentManager.init(this);
    	ContentManager.getInstance().multilingual = true;
    	ContentManager.getInstance().setEnableLocationUpdates(true);
        super.onCreate(savedInstanceState);
    }
}
