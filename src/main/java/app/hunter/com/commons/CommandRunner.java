/*
 * Checks whether an su binary exists by running which through one of three fixed command lines and
 * returning the paths it prints. Each call starts a new process and reads its standard output to
 * the end. It then closes the reader and destroys the process.
 */
package app.hunter.com.commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs one of the fixed shell commands that look for the su binary and collects what it prints.
 */
public class CommandRunner {

	/**
	 * "which su" run through the which binary in /system/xbin, in /system/bin, or found on the
	 * path.
	 */
	public enum SuBinaryPath {
		check_su_binaryxbin(new String[] { "/system/xbin/which", "su" }),
		check_su_binary(new String[] { "/system/bin/which", "su" }),
		check_su_binary_simple(new String[] { "which", "su" });

		private final String[] command;

		SuBinaryPath(String[] command) {
			this.command = command;
		}
	}

	/**
	 * Returns the non-empty lines the command printed (the path of su), or null when the command
	 * cannot be started or prints nothing, which is what which does when su is not found.
	 */
	public ArrayList<String> executeCommand(SuBinaryPath suBinaryPath) {
		Process process;
		try {
			// The command is passed as an array, so no shell parses it and each element is one
			// argument.
			process = Runtime.getRuntime().exec(suBinaryPath.command);
		} catch (Exception e) {
			return null;
		}
		ArrayList<String> output = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are dropped and the rest are trimmed, so a single printed path such
				// as /system/xbin/su gives a one-element list.
				if (line.trim().length() > 0) {
					output.add(line.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// Ignore.
			}
			process.destroy();
		}
		return output.isEmpty() ? null : output;
	}
}
