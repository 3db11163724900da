/*
 * Shared by all tests. start launches the store stub once per JVM as a child java process on port
 * 0, reads its first output line for the address, and sets the store.server property on every
 * call. launchHome and await step Robolectric's paused main looper, where the app's callbacks are
 * delivered, because nothing else runs it during a test.
 */
package app.hunter.com;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server/StoreServer.java as a process on a free port and points the app's
 * store.server setting at it; runs the main looper until a condition holds.
 */
public final class StandInServer {

	/**
	 * These are static so one server serves every test in the JVM; a null url means the server is
	 * not started yet.
	 */
	private static Process process;
	private static String url;

	public static synchronized String start() throws Exception {
		if (url == null) {
			// The java binary of the running JDK launches the stub as a single source file, and
			// port 0 lets the system choose a free port.
			ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"stubs/server/StoreServer.java", "0");
			// The stub's errors go to the test output, while its standard output is kept for
			// reading the address.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			process = pb.start();
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			url = line.substring(line.indexOf("http://"));
			// The hook stops the child process when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		}
		System.setProperty("store.server", url);
		return url;
	}

	/** Launches the launcher activity and then the screen that it goes on to, as Android would. */
	public static android.app.Activity launchHome() throws Exception {
		start();
		android.content.Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("app.hunter.com");
		final android.app.Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class, launch)
				.setup().get();
		final android.content.Intent[] next = new android.content.Intent[1];
		// next[0] keeps the found intent, so await's final check still holds; a second
		// getNextStartedActivity call would return null.
		await(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return org.robolectric.Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
	}

	/** Makes the folder, empty: the app's download folders are shared by the tests of one JVM. */
	public static void emptyFolder(String path) {
		File folder = new File(path);
		folder.mkdirs();
		// Only plain files are removed. Calling mkdirs first makes the folder exist, so listFiles
		// does not return null for it.
		for (File file : folder.listFiles()) {
			file.delete();
		}
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper, where Volley delivers, until the condition holds or 15 s pass. */
	public static boolean await(Condition condition) throws InterruptedException {
		// The default wait is 15000 ms.
		return await(condition, 15000);
	}

	/** The looper's clock moves on with real time, so delayed posts run too. */
	public static boolean await(Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			// Each step moves the looper's clock 20 ms and runs what is due. The real sleep gives
			// network threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// One last check gives the result; callers wrap it in assertTrue.
		return condition.holds();
	}
}
