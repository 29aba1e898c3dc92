/*
 * Launches MainActivity under Robolectric and prints the text of every visible text view, walking
 * the view tree depth first.
 */
package net.gartevex.swb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, not a test of the suite: launches MainActivity and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		print(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view skips its whole subtree, since children of a hidden parent are not seen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextView subclasses, so their text is printed too.
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
