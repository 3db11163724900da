/*
 * Resets Parse's static state by reflection before the app's own onCreate, so each test's new
 * application starts with Parse reset.
 */
package app.hunter.com;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.parse.Parse;

/**
 * The manifest's application as the tests run it (robolectric.properties): Robolectric makes a new
 * application for each test in the same JVM, where Parse keeps its state from the test before; it
 * is cleared first, as a new process would have it.
 */
public class HostApplication extends AppVnApplication {

	@Override
	public void onCreate() {
		try {
			// Its queue of offline commands may be half made (its thread starts it); it is dropped.
			Field queue = Parse.class.getDeclaredField("eventuallyQueue");
			queue.setAccessible(true);
			// The field is static, so both the target object and the new value are null. It is
			// cleared before destroy is invoked.
			queue.set(null, null);
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			destroy.invoke(null);
		} catch (ReflectiveOperationException e) {
			// A renamed field or method makes the application fail to start rather than run with
			// stale state.
			throw new IllegalStateException(e);
		}
		// Called only after the reset, so the parent's startup sees the reset Parse.
		super.onCreate();
	}
}
