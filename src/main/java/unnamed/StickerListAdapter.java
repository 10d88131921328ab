/*
 * Adapts a list of drawable resource ids for the Gallery: the count and the items come from the
 * list, and each position shows as a 64 dp square ImageView. Item ids are simply the positions.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker drawable of the list, in order.
 */
public class StickerListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so the caller's list is what gets shown.
     */
    private final ArrayList<Integer> stickerResIds;

    public StickerListAdapter(Context context, ArrayList<Integer> stickerResIds) {
        this.context = context;
        this.stickerResIds = stickerResIds;
    }

    @Override
    public int getCount() {
        return stickerResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when one is given; anything else is replaced by a new view.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64 dp in pixels, so 128 at density 2.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setImageResource(stickerResIds.get(position));
        return view;
    }
}
