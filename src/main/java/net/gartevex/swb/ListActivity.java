package net.gartevex.swb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.gartevex.infoapp.ContentManager;
import net.gartevex.infoapp.activity.ImpressumActivity;

public class ListActivity extends android.app.ListActivity {
	public int languageId = 0;
	/**
	 * Filter passed to getPois each time an adapter is built; it stays null when the intent has no
	 * "param" extra.
	 */
	public String markup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);
		
		if(getIntent().hasExtra("param")) {
			// Read before the first adapter is built, so the initial list is already filtered.
			markup = getIntent().getExtras().getString("param");
		}

		getListView().setDivider(null);
		
		// Sort by number
		setListAdapter(getPoiListAdapter(2));

		// Check for enabled keypad
		final EditText numberInput = (EditText) findViewById(R.id.numberInput);
		final Button numberButton = (Button) findViewById(R.id.numberButton);		
		// With the keypad disabled, both views are hidden and no listeners are attached.
		if (!ContentManager.getInstance().isKeypadEnabled()) {
			numberInput.setVisibility(View.GONE);
			numberButton.setVisibility(View.GONE);
		} else {
			// Keypad enabled
			numberInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The button is enabled only while the typed text matches a POI number, e.g.
					// typing "12" enables it only if hasPoiWithNumber("12") returns true.
					numberButton.setEnabled(ContentManager.getInstance().hasPoiWithNumber(numberInput.getText().toString()));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			numberButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Relies on the button being enabled only for known numbers; the returned id
					// is concatenated into the URI as it is.
					String poiId = ContentManager.getInstance().getPoiIdForNumber(numberInput.getText().toString());
					ContentManager.getInstance().dispatchIntent("tt://poi/" + poiId);
				}
			});
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		ContentValues cv = (ContentValues)getListAdapter().getItem(position);
		String uri = String.format("tt://poi/%d", cv.getAsInteger("id"));
		ContentManager.getInstance().dispatchIntent(uri);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.sortAlphabetic) {
			handled = true;
			// Sort by name
			setListAdapter(getPoiListAdapter(1));
		} else if (item.getItemId() == R.id.sortNumber) {
			handled = true;
			// Sort by number
			setListAdapter(getPoiListAdapter(2));
		} else if (item.getItemId() == R.id.showImpressum) {
			handled = true;
			Intent intent = new Intent(this, ImpressumActivity.class);
			startActivity(intent);
		} else {
			// Items not handled here fall through to the framework.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Sort code 1 orders by name and 2 by number, as the menu handlers use them; each call fetches
	 * a fresh list and builds a new adapter that replaces the old one.
	 */
	private ArrayAdapter<ContentValues> getPoiListAdapter(int sort) {
		ArrayList<ContentValues> pois = ContentManager.getInstance().getPois(sort, markup);
		return new ArrayAdapter<ContentValues>(this, R.layout.list_row, pois) {
			// One listener is shared by every row of this adapter; it returns false for all
			// actions, so touches are not consumed and clicks still reach onListItemClick.
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				// Handles the touch on the custom list cell
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_CANCEL:
						break;
					case MotionEvent.ACTION_DOWN:
						break;
					default:
						return false;
					}
					return false;
				}
			};
			
			@Override
			public View getView(int pos, View inView, ViewGroup parent) {
				View v = inView;
				
				Context context = getApplicationContext();
				// Recycled row views are reused, and only new ones are inflated.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_row, null);
				}
				
				v.setOnTouchListener(onTouchListener);
				
				ContentValues cv = getItem(pos);
				String poiId = cv.getAsString("id");
				String name = cv.getAsString("name");
				String number = cv.getAsString("number");
				
				TextView nameView = (TextView) v.findViewById(R.id.rowPoiName);
				TextView numberView = (TextView) v.findViewById(R.id.rowPoiNumber);
				ImageView imageView = (ImageView) v.findViewById(R.id.rowPoiImage);

				Resources resources = context.getResources();
				// getIdentifier returns 0 when no drawable named poi_<id> exists, e.g. poi_7 for
				// id 7, and that 0 is then passed to setImageResource.
				int id = resources.getIdentifier(String.format("poi_%s", poiId), "drawable", context.getPackageName());
				
				imageView.setImageResource(id);
				nameView.setText(name);
				numberView.setText(number);
				
				return v;
			}
		};
	}
}
