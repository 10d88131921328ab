/*
 * A Gallery with only the constructor that layout inflation calls; it adds no behaviour of its
 * own.
 */
package melrezo.bikephotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal list of stickers on the edit screen.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
