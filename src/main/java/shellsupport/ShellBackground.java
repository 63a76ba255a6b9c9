/*
 * Keeps two colours and two band heights in pixels and invalidates itself when either pair
 * changes. Only the two bands are painted and everything between them is left untouched, which is
 * why the opacity is TRANSLUCENT.
 */
package shellsupport;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

// Paints the band behind the top system bar in the top colour and the band behind the bottom bar in
// the bottom colour.
public final class ShellBackground extends Drawable {
    private final Paint paint = new Paint();
    private int topColor;
    private int bottomColor;
    private int topBand;
    private int bottomBand;

    public void setColors(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        // invalidateSelf asks whatever hosts the drawable to redraw, so a colour change shows
        // without a new layout.
        invalidateSelf();
    }

    /**
     * The heights are the top and bottom system-bar insets; a height of zero draws an empty rect.
     */
    public void setBands(int topBand, int bottomBand) {
        this.topBand = topBand;
        this.bottomBand = bottomBand;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(topColor);
        // With bounds 0,0 to 1080,2400 and bands of 63 and 126, the top rect covers rows 0 to 63
        // and the bottom rect covers rows 2274 to 2400.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + topBand, paint);
        paint.setColor(bottomColor);
        canvas.drawRect(bounds.left, bounds.bottom - bottomBand, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
