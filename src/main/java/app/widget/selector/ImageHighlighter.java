/*
 * Marks the selected image by swapping drawables and passes every selection, click and drag event
 * on to an optional listener.
 */
package app.widget.selector;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 高亮显示
 */
public class ImageHighlighter implements OnImageSelectListener {

    /**
     * Index 0 is the normal drawable and index 1 the highlighted one, so at least two entries are
     * needed.
     */
    public int[] resIds;
    public ArrayList<ImageView> images;
    public OnImageSelectListener listener;

    public ImageHighlighter(ArrayList<ImageView> images, int[] resIds) {
        this.images = images;
        this.resIds = resIds;
    }

    @Override
    public void onItemSelect(int position) {
        // The selected image gets resIds[1] and every other image gets resIds[0], and position
        // must be a valid index into images. With three images and position 1, images 0 and 2 show
        // resIds[0].
        for (int i = 0; i < images.size(); i++) {
            images.get(position).setImageResource(resIds[1]);
            if (position != i)
                images.get(i).setImageResource(resIds[0]);
        }
        if (listener != null)
            listener.onItemSelect(position);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        if (listener != null)
            listener.onItemClick(recyclerView, position);
    }

    @Override
    public void onItemDrag(RecyclerView recyclerView, int from, int to) {
        if (listener != null)
            listener.onItemDrag(recyclerView, from, to);
    }

    public void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }
}
