/*
 * Singleton handoff of a video list between screens, with one optional listener. setPlayList
 * stores the list and, if a listener is set, calls it at once on the same thread with that same
 * list, null included.
 */
package manager;

import androidx.lifecycle.Observer;

import com.ixrorel.wishare.beans.VideoBean;

import java.util.ArrayList;

/**
 * 播放列表：列表页放入，SinglePlayActivity 取出；翻页时列表页放入的下一页（没有更多时为 null）交给 listener
 */
public class PlayListManager {

    public ArrayList<VideoBean> playList;
    public Observer<ArrayList<VideoBean>> listener;

    public static PlayListManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setPlayList(ArrayList<VideoBean> playList) {
        this.playList = playList;
        if (listener != null) {
            listener.onChanged(playList);
        }
    }

    public void setListener(Observer<ArrayList<VideoBean>> listener) {
        // Replaces any earlier listener; passing null stops the notifications.
        this.listener = listener;
    }

    public ArrayList<VideoBean> getPlayList() {
        return playList;
    }

    public static class Holder {
        public static final PlayListManager INSTANCE = new PlayListManager();
    }
}
