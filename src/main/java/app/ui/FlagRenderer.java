/*
 * Draws small rounded badges for flag emoji into bitmaps and keeps them in a static map keyed by
 * emoji and pixel size. Below API 23, flagSpan puts a badge into a one-character ImageSpan.
 * flagDrawable scales the dp size by screen density and returns a cached drawable on a hit.
 * Otherwise it asks flagToCountryCode to turn two regional indicator symbols into a letter code.
 * It then hand-draws a pattern for the globe or one of a fixed set of codes. Any other input is
 * drawn as its code as text, or as "DM" when there is no code.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Renders emoji-flag-like badges as cached {@link BitmapDrawable} instances and provides an image
 * {@link SpannableStringBuilder span} for them below API 23.
 */
public abstract class FlagRenderer {
  /**
   * Returns {@code text} as is, or below API 23 and for non-blank text, a one-character span showing a drawn
   * badge for it.
   *
   * @param context to acquire resources from
   * @param text flag emoji
   * @param width width of an emoji
   * @param height height of an emoji
   * @return A {@link CharSequence} to use
   */
  public static CharSequence flagSpan(Context context, String text, int width, int height) {
    // The API check runs first, so from API 23 on, even blank text is returned unchanged; blank
    // text below 23 is also returned as is.
    if (Build.VERSION.SDK_INT < 23 && !Texts.isBlank(text)) {
      // The trimmed text is what flagDrawable receives, so surrounding whitespace does not create
      // separate cache entries.
      var emoji = flagDrawable(context, Texts.trim(text).toString(), width, height);
      // The single space is a placeholder character that the image span covers over the range 0 to
      // 1.
      var sb = new SpannableStringBuilder(" ");
      // ALIGN_BASELINE puts the bottom of the bitmap on the text baseline rather than the descent
      // line.
      sb.setSpan(new ImageSpan(emoji, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return sb;
    } else {
      return text;
    }
  }

  /**
   * Resolves a two-letter ISO country code contained in {@code flagEmoji}.
   *
   * @param flagEmoji flag symbol to convert
   * @return Two-letter country code, or null unless it is exactly two regional indicator symbols
   */
  public static String flagToCountryCode(String flagEmoji) {
    // Each regional indicator lies outside the BMP and takes a surrogate pair, so a flag is four
    // chars but two code points; counting code points is what makes the size check below work.
    var codePoints = new ArrayList<Integer>();
    for (int i = 0; i < flagEmoji.length(); ) {
      var codePoint = flagEmoji.codePointAt(i);
      codePoints.add(codePoint);
      // Character.charCount returns 2 for supplementary code points and 1 otherwise, so the index
      // always lands on the start of the next code point.
      i += Character.charCount(codePoint);
    }
    // Any count other than exactly two code points returns null, as the globe symbol does.
    if (codePoints.size() == 2) {
      // U+1F1E6 to U+1F1FF are the 26 regional indicators A to Z, so the exclusive bound 0x1F200
      // admits exactly those.
      if (0x1F1E6 <= codePoints.get(0) && codePoints.get(0) < 0x1F200) {
        if (0x1F1E6 <= codePoints.get(1) && codePoints.get(1) < 0x1F200) {
          // The leading empty string forces string concatenation instead of char addition; for
          // example, U+1F1EF is offset 9, giving 'J', and U+1F1F5 is offset 15, giving 'P', so
          // together they produce "JP".
          return "" + (char) (codePoints.get(0) - 0x1F1E6 + 'A')
              + (char) (codePoints.get(1) - 0x1F1E6 + 'A');
        }
      }
    }
    return null;
  }

  /**
   * Draws the badge for {@code flagEmoji} at the given size in dp, or returns the cached one.
   */
  public static BitmapDrawable flagDrawable(Context context, String flagEmoji, int width, int height) {
    // Density converts dp to pixels; clamping it at 0.75 stops very low-density screens from
    // shrinking badges further.
    float scale = context.getResources().getDisplayMetrics().density;
    if (scale < 0.75f) {
      scale = 0.75f;
    }
    // For example, 20x14 dp at density 2.0 gives 40x28 px; at density 0.5 the scale clamps to 0.75
    // and gives 15x10 px, because the cast truncates 10.5.
    int imageWidth = (int) (width * scale);
    // These minimums keep the shapes legible and keep createBitmap, which rejects zero or negative
    // sizes, from failing when the requested size is 0.
    imageWidth = Math.max(imageWidth, 14);
    int imageHeight = (int) (height * scale);
    imageHeight = Math.max(imageHeight, 10);

    // The key holds pixel size, not dp, so the same emoji on screens of different density gets
    // separate entries, such as "<emoji>_40x28".
    var cacheKey = flagEmoji + "_" + imageWidth + "x" + imageHeight;
    // A hit returns the same drawable object to every caller, so all of them share its bounds and
    // state.
    var cachedDrawable = drawableCache.get(cacheKey);
    if (cachedDrawable != null) {
      return cachedDrawable;
    }

    var image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    var canvas = new Canvas(image);
    var paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    var imageRect = new RectF(0, 0, imageWidth, imageHeight);
    // The corner radius is 1.5 dp, but never below 1 px.
    float cornerRadius = Math.max(1.0f, 1.5f * scale);
    var clipPath = new Path();
    clipPath.addRoundRect(imageRect, cornerRadius, cornerRadius, Path.Direction.CW);
    // Saving before clipping lets the restore after the flag region drop the clip, so the border
    // drawn later is not cut by it.
    canvas.save();
    canvas.clipPath(clipPath);

    // region flag drawing

    String code = flagToCountryCode(flagEmoji);
    // The globe is matched on the raw emoji, because flagToCountryCode returns null for it.
    if (Objects.equals(flagEmoji, "\uD83C\uDF10")) { // globe
      float cx = imageWidth / 2.0f;
      float cy = imageHeight / 2.0f;
      // A radius of 0.48 of the shorter side leaves a thin margin inside the badge.
      float radius = Math.min(imageWidth, imageHeight) * 0.48f;

      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.parseColor("#0284C7"));
      canvas.drawCircle(cx, cy, radius, paint);

      // The paint switches to STROKE, so the outline, equator, meridian and inner oval are drawn
      // as light lines over the filled circle.
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(Math.max(1.0f, 1.0f * scale));
      paint.setColor(Color.parseColor("#E0F2FE"));
      canvas.drawCircle(cx, cy, radius, paint);
      canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
      canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);
      // The oval's half-width is 0.48 of the radius, which gives curved meridian lines inside the
      // circle.
      var vertical = new RectF(cx - radius * 0.48f, cy - radius, cx + radius * 0.48f, cy + radius);
      canvas.drawOval(vertical, paint);
    } else if (Objects.equals(code, "ID")) { // Indonesia: 2-band
      paint.setColor(Color.parseColor("#EF233C"));
      // Splitting at imageHeight / 2.0f in floating point lets an odd height divide at a half
      // pixel instead of favouring one band.
      canvas.drawRect(0, 0, imageWidth, imageHeight / 2.0f, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, imageHeight / 2.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "PL")) { // Poland: 2-band
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, 0, imageWidth, imageHeight / 2.0f, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, imageHeight / 2.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "UA")) { // Ukraine: 2-band
      paint.setColor(Color.parseColor("#2563EB"));
      canvas.drawRect(0, 0, imageWidth, imageHeight / 2.0f, paint);
      paint.setColor(Color.parseColor("#FACC15"));
      canvas.drawRect(0, imageHeight / 2.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "SG")) { // Singapore: 2-band + 1 dot
      paint.setColor(Color.parseColor("#EF233C"));
      canvas.drawRect(0, 0, imageWidth, imageHeight / 2.0f, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, imageHeight / 2.0f, imageWidth, imageHeight, paint);
      // A white dot sits at the quarter point of the red upper band, with a radius of 14% of the
      // height.
      float w = imageWidth * 0.25f, h = imageHeight * 0.25f, r = imageHeight * 0.14f;
      canvas.drawCircle(w, h, r, paint);
    } else if (Objects.equals(code, "US") || Objects.equals(code, "MY")) { // 6-band + 1 panel (+ 1 dot for MY)
      // Even stripes are red and odd ones white; with a height of 28, the stripe edges fall at 0,
      // 4.67, 9.33 and so on, because the float divisor makes the division fractional.
      for (int i = 0; i < 6; i++) {
        paint.setColor((i % 2 == 0) ? Color.parseColor("#DC2626") : Color.WHITE);
        canvas.drawRect(0, i * imageHeight / 6.0f, imageWidth, (i + 1) * imageHeight / 6.0f, paint);
      }
      paint.setColor(Color.parseColor("#1D4ED8"));
      // The blue panel covers 46% of the width and 55% of the height, and paints over the top
      // stripes.
      canvas.drawRect(0, 0, imageWidth * 0.46f, imageHeight * 0.55f, paint);
      if (Objects.equals(code, "MY")) {
        paint.setColor(Color.parseColor("#FACC15"));
        // A yellow dot stands in for Malaysia's crescent and star.
        canvas.drawCircle(imageWidth * 0.23f, imageHeight * 0.27f, imageHeight * 0.12f, paint);
      }
    } else if (Objects.equals(code, "JP")) { // background + 1 dot
      paint.setColor(Color.WHITE);
      canvas.drawRect(imageRect, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawCircle(imageWidth / 2.0f, imageHeight / 2.0f, imageHeight * 0.28f, paint);
    } else if (Objects.equals(code, "TH")) { // 6-band
      // Two navy entries in the middle make one double-height central band, since every entry gets
      // one sixth of the height.
      int[] colorsTH = {
        Color.parseColor("#DC2626"), Color.WHITE,
        Color.parseColor("#1E3A8A"), Color.parseColor("#1E3A8A"),
        Color.WHITE, Color.parseColor("#DC2626")
      };
      for (var i = 0; i < colorsTH.length; i++) {
        paint.setColor(colorsTH[i]);
        // Casting the length to float avoids integer division; with a height of 28 and i = 1, top
        // is 4.67 rather than 4.
        var top = i * imageHeight / (float) colorsTH.length;
        var bottom = (i + 1) * imageHeight / (float) colorsTH.length;
        canvas.drawRect(0, top, imageWidth, bottom, paint);
      }
    } else if (Objects.equals(code, "VN") || Objects.equals(code, "CN")) { // background + 1 dot
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(imageRect, paint);
      paint.setColor(Color.parseColor("#FACC15"));
      // The dot is centred for VN and moved toward the upper left for CN.
      float x = Objects.equals(code, "VN") ? imageWidth / 2.0f : imageWidth * 0.28f;
      float y = Objects.equals(code, "VN") ? imageHeight / 2.0f : imageHeight * 0.32f;
      canvas.drawCircle(x, y, imageHeight * 0.2f, paint);
    } else if (Objects.equals(code, "PH")) { // 2-band + 1-triangle
      paint.setColor(Color.parseColor("#1D4ED8"));
      canvas.drawRect(0, 0, imageWidth, imageHeight / 2.0f, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, imageHeight / 2.0f, imageWidth, imageHeight, paint);
      paint.setColor(Color.WHITE);

      // The white triangle runs from the top-left corner to a point at 42% of the width on the mid
      // line, then to the bottom-left corner.
      var triangle = new Path();
      triangle.moveTo(0, 0);
      triangle.lineTo(imageWidth * 0.42f, imageHeight / 2.0f);
      triangle.lineTo(0, imageHeight);
      triangle.close();
      canvas.drawPath(triangle, paint);
    } else if (Objects.equals(code, "DE")) { // 3-band
      paint.setColor(Color.parseColor("#111827"));
      canvas.drawRect(0, 0, imageWidth, imageHeight / 3.0f, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, imageHeight / 3.0f, imageWidth, imageHeight * 2.0f / 3.0f, paint);
      paint.setColor(Color.parseColor("#FACC15"));
      canvas.drawRect(0, imageHeight * 2.0f / 3.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "NL")) { // 3-band
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, 0, imageWidth, imageHeight / 3.0f, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, imageHeight / 3.0f, imageWidth, imageHeight * 2.0f / 3.0f, paint);
      paint.setColor(Color.parseColor("#1D4ED8"));
      canvas.drawRect(0, imageHeight * 2.0f / 3.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "FR")) { // 3-band
      paint.setColor(Color.parseColor("#1D4ED8"));
      // FR and IT divide the width into vertical thirds, while DE, NL and RU divide the height
      // into horizontal thirds.
      canvas.drawRect(0, 0, imageWidth / 3.0f, imageHeight, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(imageWidth / 3.0f, 0, imageWidth * 2.0f / 3.0f, imageHeight, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(imageWidth * 2.0f / 3.0f, 0, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "RU")) { // 3-band
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, 0, imageWidth, imageHeight / 3.0f, paint);
      paint.setColor(Color.parseColor("#2563EB"));
      canvas.drawRect(0, imageHeight / 3.0f, imageWidth, imageHeight * 2.0f / 3.0f, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, imageHeight * 2.0f / 3.0f, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "IT")) { // 3-band
      paint.setColor(Color.parseColor("#16A34A"));
      canvas.drawRect(0, 0, imageWidth / 3.0f, imageHeight, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(imageWidth / 3.0f, 0, imageWidth * 2.0f / 3.0f, imageHeight, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(imageWidth * 2.0f / 3.0f, 0, imageWidth, imageHeight, paint);
    } else if (Objects.equals(code, "SA")) { // background + 1 bar
      paint.setColor(Color.parseColor("#15803D"));
      canvas.drawRect(imageRect, paint);
      paint.setColor(Color.WHITE);
      // One white bar spans 20% to 80% of the width and 45% to 62% of the height.
      canvas.drawRect(imageWidth * 0.2f, imageHeight * 0.45f, imageWidth * 0.8f, imageHeight * 0.62f, paint);
    } else if (Objects.equals(code, "GB") || Objects.equals(code, "AU") || Objects.equals(code, "NZ")) {
      // background + white cross + red cross
      paint.setColor(Color.parseColor("#1E3A8A"));
      // GB, AU and NZ share one drawing: a wide white cross, then a narrower red cross on top of
      // it, which leaves a white edge around the red.
      canvas.drawRect(imageRect, paint);
      paint.setColor(Color.WHITE);
      canvas.drawRect(0, imageHeight * 0.36f, imageWidth, imageHeight * 0.64f, paint);
      canvas.drawRect(imageWidth * 0.40f, 0, imageWidth * 0.60f, imageHeight, paint);
      paint.setColor(Color.parseColor("#DC2626"));
      canvas.drawRect(0, imageHeight * 0.42f, imageWidth, imageHeight * 0.58f, paint);
      canvas.drawRect(imageWidth * 0.44f, 0, imageWidth * 0.56f, imageHeight, paint);
    } else { // generic fallback
      // The generic badge is a dark background with the two-letter code, or "DM" when the code is
      // null.
      paint.setColor(Color.parseColor("#1E293B"));
      canvas.drawRect(imageRect, paint);
      paint.setColor(Color.parseColor("#38BDF8"));
      paint.setTextAlign(Paint.Align.CENTER);
      // A text size of 68% of the height leaves room above and below two capitals.
      paint.setTextSize(imageHeight * 0.68f);
      paint.setFakeBoldText(true);
      Paint.FontMetrics metrics = paint.getFontMetrics();
      String label = (code == null) ? "DM" : code;
      // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
      // vertically; for example, ascent -15 and descent 4 give y = h / 2 + 5.5.
      var y = imageHeight / 2.0f - (metrics.ascent + metrics.descent) / 2.0f;
      canvas.drawText(label, imageWidth / 2.0f, y, paint);
    }

    // endregion

    canvas.restore();
    // The paint still carries style and colour from whichever branch ran, so both are set again
    // before the border is drawn.
    if (!Objects.equals(flagEmoji, "\uD83C\uDF10")) {
      // Thin border around every badge except the globe
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(Math.max(1.0f, 0.8f * scale));
      // Eight hex digits put alpha first, so the border is drawn partly transparent.
      paint.setColor(Color.parseColor("#6694A3B8"));
      // Insetting by half a pixel keeps a 1 px stroke, which is centred on the rectangle's edge,
      // fully inside the bitmap.
      var stroke = new RectF(0.5f, 0.5f, imageWidth - 0.5f, imageHeight - 0.5f);
      canvas.drawRoundRect(stroke, cornerRadius, cornerRadius, paint);
    }

    // Passing resources sets the bitmap's density from the display.
    var drawable = new BitmapDrawable(context.getResources(), image);
    // Bounds are set here because ImageSpan sizes itself from the drawable's bounds; without them
    // the span would have zero size.
    drawable.setBounds(0, 0, imageWidth, imageHeight);
    // Only fully drawn badges are stored, so later calls with the same key skip all drawing.
    drawableCache.put(cacheKey, drawable);
    return drawable;
  }

  /**
   * {@link BitmapDrawable Drawable} instances keyed by flag and pixel size.
   */
  public static final HashMap<String, BitmapDrawable> drawableCache = new HashMap<>();
}
