// Stand-in for the Android support library's CardView: a platform FrameLayout drawn as a rounded card (a GradientDrawable) unless the layout gives a background.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    /**
     * No shadow or elevation here, unlike the library.
     */
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        card.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        card.setColor(0xFFFFFFFF);
        if (getBackground() == null) {
            setBackground(card);
        }
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
        setBackground(card);
    }
}
