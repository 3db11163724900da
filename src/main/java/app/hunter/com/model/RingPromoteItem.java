/*
 * Three public String fields with no logic, each null until assigned.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A ringtone of a ringtone promote; passed in a Bundle under "info".
 */
public class RingPromoteItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String avatar;
	public String title;
	public String singer;
}
