/*
 * Reports a device as rooted when any of four checks succeeds: test-keys in the build tags, a
 * Superuser.apk at a fixed system path, a su binary found through CommandRunner probes, or
 * RootDetectionUtil.checkRoot. The checks are joined with short-circuit or, so they stop at the
 * first true result.
 */
package app.hunter.com.commons;

import android.os.Build;

import com.device.rootcheck.RootDetectionUtil;

import java.io.File;

public class RootChecker {
	public boolean isDeviceRooted() {
		return (hasTestKeys() || hasSuperuserApk() || hasSuBinary() || RootDetectionUtil.checkRoot());
	}

	/**
	 * Null build tags count as not rooted.
	 */
	private boolean hasTestKeys() {
		String buildTags = android.os.Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	private boolean hasSuperuserApk() {
		try {
			return new File("/system/app/Superuser.apk").exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each probe uses a new CommandRunner, and any non-null output counts as su being present.
	 */
	private boolean hasSuBinary() {
		return (new CommandRunner().executeCommand(CommandRunner.SuBinaryPath.check_su_binaryxbin) != null)
				||
                (new CommandRunner().executeCommand(CommandRunner.SuBinaryPath.check_su_binary) != null)
				||
                (new CommandRunner().executeCommand(CommandRunner.SuBinaryPath.check_su_binary_simple) != null);
	}
}
