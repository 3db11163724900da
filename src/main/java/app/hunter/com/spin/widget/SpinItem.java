package app.hunter.com.spin.widget;

/**
 * One reward shown on a spin round's wheel.
 */
public class SpinItem {
}
