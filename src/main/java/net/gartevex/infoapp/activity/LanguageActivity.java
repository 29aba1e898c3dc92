package net.gartevex.infoapp.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.gartevex.infoapp.ContentManager;
import net.gartevex.swb.R;

/** The start screen: a button for each of the content's languages, which opens the poi list in it. */
public class LanguageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ContentManager contentManager = ContentManager.getInstance();
		if (!contentManager.multilingual) {
			// One language only: the list opens at once in the content's first language.
			contentManager.dispatchIntent("tt://list");
			// Returning before setContentView leaves this screen without a layout of its own.
			return;
		}

		setContentView(R.layout.language);
		LinearLayout layout = (LinearLayout) findViewById(R.id.language_layout);
		// Buttons follow the content's language order. Each listener captures its own language, so
		// a click sets that language before the list opens, and the list then queries pois in it.
		for (final ContentValues language : contentManager.getLanguages()) {
			Button button = new Button(this);
			button.setText(language.getAsString("name"));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					contentManager.setLanguage(language.getAsInteger("id"));
					contentManager.dispatchIntent("tt://list");
				}
			});
			layout.addView(button);
		}
	}
}
