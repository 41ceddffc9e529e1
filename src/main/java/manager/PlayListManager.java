package manager;

import com.ixrorel.wishare.beans.VideoBean;

import java.util.ArrayList;

/**
 * 播放列表：列表页放入，SinglePlayActivity 取出
 */
public class PlayListManager {

    public ArrayList<VideoBean> playList;

    public static PlayListManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setPlayList(ArrayList<VideoBean> playList) {
        this.playList = playList;
    }

    public ArrayList<VideoBean> getPlayList() {
        return playList;
    }

    public static class Holder {
        public static final PlayListManager INSTANCE = new PlayListManager();
    }
}
