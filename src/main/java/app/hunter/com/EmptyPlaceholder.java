/*
 * Public class with only a no-argument constructor and no state or behavior.
 */
package app.hunter.com;

public class EmptyPlaceholder {

    public EmptyPlaceholder() {

    }
}
