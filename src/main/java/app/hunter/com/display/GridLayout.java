/*
 * Three layout choices for grid views: a grid, columns or a custom grid.
 */
package app.hunter.com.display;

public enum GridLayout {
    GRID, COL, GRID_CUSTOM
}
