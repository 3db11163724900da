/*
 * Moves a highlight across a view by installing a horizontal LinearGradient as the shader of the
 * view's paint and shifting it with a translation matrix. The owning view calls setupShimmer once
 * its width is known, setGradientX as the animation advances (which invalidates the view), and
 * applyGradientMatrix before drawing. The shimmering flag decides whether the shader is attached
 * at all, and the setup callback fires only on the first setupShimmer.
 */
package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShimmerAnimator {

   public interface AnimationSetupCallback {

      void onAnimationSetup(View target);

   }

   private static final int DEFAULT_REFLECTION_COLOR = 0xFFFFFFFF;

   private View view;

   private Matrix gradientMatrix;
   private Paint paint;
   private LinearGradient gradient;
   private int primaryColor;
   private int reflectionColor;

   private boolean shimmering;
   private boolean setUp;
   private float gradientX;

   private AnimationSetupCallback setupCallback;

   /**
    * The paint is kept by reference, so setting its shader here changes how everything drawn with
    * it renders.
    */
   public ShimmerAnimator(View target, Paint paint, AttributeSet attrs) {
      this.view = target;
      this.paint = paint;

      initAttributes(attrs);
   }

   public float getGradientX() {
      return gradientX;
   }

   public void setGradientX(float gradientX) {
      this.gradientX = gradientX;
      view.invalidate();
   }

   public boolean isShimmering() {
      return shimmering;
   }

   public void setShimmering(boolean isAnimating) {
      shimmering = isAnimating;
   }

   public boolean isSetUp() {
      return setUp;
   }

   public void setAnimationSetupCallback(AnimationSetupCallback callback) {
      setupCallback = callback;
   }

   public int getPrimaryColor() {
      return primaryColor;
   }

   public void setPrimaryColor(int primaryColor) {
      this.primaryColor = primaryColor;
      if (setUp) {
         updateGradient();
      }
   }

   public int getReflectionColor() {
      return reflectionColor;
   }

   public void setReflectionColor(int reflectionColor) {
      this.reflectionColor = reflectionColor;
      if (setUp) {
         updateGradient();
      }
   }

   /**
    * The reflection color defaults to opaque white and is overridden by the styled attribute when
    * attrs are given; the TypedArray is recycled even if reading fails.
    */
   private void initAttributes(AttributeSet attrs) {

      reflectionColor = DEFAULT_REFLECTION_COLOR;
      if (attrs != null) {
         TypedArray array = view.getContext().obtainStyledAttributes(attrs,
                 R.styleable.ShimmerView, 0, 0);
         if(array != null) {
            try {
               reflectionColor = array.getColor(R.styleable.ShimmerView_reflectionColor,
                       DEFAULT_REFLECTION_COLOR);
            } catch (Exception e) {
               Log.e("ShimmerTextView", "Error while creating the view:", e);
            } finally {
               array.recycle();
            }
         }
      }

      gradientMatrix = new Matrix();
   }

   private void updateGradient() {
      // The gradient spans x from -width to 0, with the reflection color at its midpoint; CLAMP
      // keeps primaryColor beyond both ends, so before translation the whole view draws in
      // primaryColor.
      gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
              new int[] {primaryColor, reflectionColor, primaryColor},
              new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
      paint.setShader(gradient);
   }

   protected void setupShimmer() {
      updateGradient();
      if (!setUp) {
         setUp = true;
         if (setupCallback != null) {
            setupCallback.onAnimationSetup(view);
         }
      }

   }

   public void applyGradientMatrix() {
      if (shimmering) {
         if (paint.getShader() == null) {
            paint.setShader(gradient);
         }

         // The translation is twice gradientX: with width 200 and gradientX 100, the band shifts
         // by 200 to span 0..200, which puts the reflection at x 100. setupShimmer must have built
         // the gradient first.
         gradientMatrix.setTranslate(2 * gradientX, 0);
         gradient.setLocalMatrix(gradientMatrix);
      } else {
         paint.setShader(null);
      }
   }

}
