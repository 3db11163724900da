/*
 * Static helpers that let tests read and tap screens as a user would. Every lookup first measures
 * and lays out the root view at 480 x 800, so adapter-backed lists create their row views. It then
 * gathers all TextViews depth-first and matches them by text. Lookups return the first match in
 * that order, or null. click climbs to the nearest view with a click listener.
 */
package app.hunter.com;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reads and taps an activity's screen as a user sees it, laid out at 480 x 800. */
public final class Screen {

	/**
	 * Pre-order, depth-first traversal. Buttons and edit fields are TextViews too, so they are
	 * collected.
	 */
	private static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Lays the screen out and returns its text views. */
	public static List<TextView> texts(Activity activity) {
		// The decor view is the window's root, so the action bar and tabs are searched as well as
		// the content.
		return texts(activity.getWindow().getDecorView());
	}

	/** The first text view of a dialog showing exactly this text, or null. */
	public static TextView find(android.app.Dialog dialog, String text) {
		for (TextView view : texts(dialog.getWindow().getDecorView())) {
			// contentEquals compares the whole CharSequence, case-sensitively.
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	private static List<TextView> texts(View root) {
		// EXACTLY fixes the size whatever the layout params say; without this measure and layout
		// pass, lists hold no children.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		return texts;
	}

	/** The first text view showing exactly this text, or null. */
	public static TextView find(Activity activity, String text) {
		for (TextView view : texts(activity)) {
			if (text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/** A text view with that text in any case (tab titles may be in capitals), and that id unless 0. */
	public static TextView find(Activity activity, String text, int id) {
		for (TextView view : texts(activity)) {
			// An id of 0 drops the id check.
			if (text.equalsIgnoreCase(view.getText().toString()) && (id == 0 || view.getId() == id)) {
				return view;
			}
		}
		return null;
	}

	/** The first view showing text that lies inside a view of the given class, or null. */
	public static TextView find(Activity activity, String text, Class<?> inside) {
		for (TextView view : texts(activity)) {
			if (text.contentEquals(view.getText())) {
				// The walk starts at the text view itself and stops when the parent is no longer a
				// View, as at the window's root.
				for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
					if (inside.isInstance(v)) {
						return view;
					}
				}
			}
		}
		return null;
	}

	/** The texts of the views with this id, in order (the titles of a list's rows). */
	public static List<String> titles(Activity activity, int id) {
		List<String> titles = new ArrayList<String>();
		for (TextView view : texts(activity)) {
			// Titles keep traversal order, which for a list is its on-screen row order.
			if (view.getId() == id) {
				titles.add(view.getText().toString());
			}
		}
		return titles;
	}

	/** Taps the view, or the nearest parent that takes taps. */
	public static void click(View view) {
		// Rows usually carry the listener rather than their text views. If no ancestor has one,
		// the cast of a non-View parent fails.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
