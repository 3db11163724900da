package com.romainpiel.shimmer;

public final class R {
  public static final class attr {
    /** <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
     */
    public static final int reflectionColor=0x7f010129;
  }
  public static final class drawable {
    public static final int mask=0x7f0202e6;
    public static final int spot_mask=0x7f0203b1;
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a ShimmerView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #ShimmerView_reflectionColor com.romainpiel.shimmer:reflectionColor}</code></td><td></td></tr>
     * </table>
     * @see #ShimmerView_reflectionColor
     */
    public static final int[] ShimmerView = {
      0x7f010129
    };
    /**
      * <p>This symbol is the offset where the {@link com.romainpiel.shimmer.R.attr#reflectionColor}
      * attribute's value can be found in the {@link #ShimmerView} array.
      *
      * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
"<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
      * @attr name com.romainpiel.shimmer:reflectionColor
      */
    public static final int ShimmerView_reflectionColor = 0;
  }
}
