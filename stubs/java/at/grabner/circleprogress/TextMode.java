// Stand-in for CircleProgressView's text mode enum (not served): TEXT shows the text given to
// CircleProgressView.setText(String) in the middle.
package at.grabner.circleprogress;

/**
 * Only TEXT exists here; the library's enum also has PERCENT and VALUE.
 */
public enum TextMode {
    TEXT
}
