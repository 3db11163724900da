/*
 * A callback for a float rating change and whether the user made it.
 */
package app.hunter.com.listeners;

public interface RatingListener {
    void onRatingChanged(float rating, boolean fromUser);
}
