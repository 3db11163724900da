/*
 * Accessors a shimmer-capable view exposes, matching ShimmerAnimator's public getters and setters
 * so the view can delegate them to it.
 */
package com.romainpiel.shimmer;

public interface ShimmerTarget {

   float getGradientX();

   boolean isShimmering();

   boolean isSetUp();

   void setAnimationSetupCallback(ShimmerAnimator.AnimationSetupCallback callback);

   int getPrimaryColor();

   int getReflectionColor();

   void setGradientX(float gradientX);

   void setPrimaryColor(int primaryColor);

   void setReflectionColor(int reflectionColor);

   void setShimmering(boolean isAnimating);

}
