package app.hunter.com.model;

/**
 * An item of the top menu (passed to MenuTopItemListener).
 */
public class MenuTopItem {
}
