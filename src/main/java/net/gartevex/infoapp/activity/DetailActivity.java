/*
 * Shows the poi named by the "param" extra in the current language, filling the three text views
 * from ContentManager's lookup.
 */
package net.gartevex.infoapp.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.TextView;

import net.gartevex.infoapp.ContentManager;
import net.gartevex.swb.R;

/** The poi screen, opened by tt://poi/<id>: the poi's name, number and description. */
public class DetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		// getPoi returns null when the id belongs to no poi of the current language, so the id
		// must come from a list in that language.
		ContentValues poi = ContentManager.getInstance().getPoi(getIntent().getStringExtra("param"));
		((TextView) findViewById(R.id.detail_title)).setText(poi.getAsString("name"));
		((TextView) findViewById(R.id.detail_number)).setText(poi.getAsString("number"));
		((TextView) findViewById(R.id.detail_description)).setText(poi.getAsString("description"));
	}
}
