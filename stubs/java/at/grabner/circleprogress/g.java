// Stand-in for CircleProgressView's text mode enum (not served; the app uses it under the
// obfuscated name g): TEXT shows the text given to CircleProgressView.a(String) in the middle.
package at.grabner.circleprogress;

public enum g {
    TEXT
}
