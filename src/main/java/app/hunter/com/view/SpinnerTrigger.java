/*
 * Spinner that resets AdapterView's private mOldSelectedPosition to -1 through reflection before
 * each setSelection call. AdapterView compares the new selection with this old value, so the reset
 * makes choosing the already selected position count as a change.
 */
package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Field;

public class SpinnerTrigger extends Spinner {
        public SpinnerTrigger(Context context, AttributeSet attrs){
                super(context, attrs);
        }

        public SpinnerTrigger(Context context){
                super(context);
        }

        @Override
        public void setSelection(int position, boolean animate) {
                clearOldSelectedPosition();
                super.setSelection(position, animate);
        }

        private void clearOldSelectedPosition() {
                // Resets AdapterView's mOldSelectedPosition to -1 via reflection
                Field field;
                try {
                        // Three hops from the runtime class lead from this class through Spinner
                        // and AbsSpinner to AdapterView. Because the walk starts at getClass(), a
                        // subclass of this view would land one class short.
                        field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
                        field.setAccessible(true);
                        field.setInt(this, -1);
                } catch (Exception e) {
                        // A reflection failure is only logged, and the selection still goes ahead
                        // without the reset.
                        Log.d("Exception Private","ex",e);
                }

        }

        @Override
        public void setSelection(int position) {
                clearOldSelectedPosition();
                super.setSelection(position);
        }
        
}
