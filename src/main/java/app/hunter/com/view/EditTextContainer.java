package app.hunter.com.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The box of layout/dialog_film_path where EditTextPreference puts its text field: the framework
 * looks it up by its own id "edittext_container", which is not public, so the box takes that id
 * by name.
 */
public class EditTextContainer extends FrameLayout {

	public EditTextContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setId(Resources.getSystem().getIdentifier("edittext_container", "id", "android"));
	}
}
