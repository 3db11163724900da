/*
 * Two display styles for showing content: as a list or as a grid.
 */
package app.hunter.com.display;

public enum DisplayMode {
    LIST, GRID
}
