/*
 * LiveData singleton of updated videos keyed by list position; setValue or postValue delivers the
 * latest array to active observers.
 */
package manager;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.ixrorel.wishare.beans.VideoBean;

/**
 * 视频更新：以列表位置为键的已更新视频，观察者按位置替换条目
 */
public class VideoUpdateManager extends MutableLiveData<SparseArray<VideoBean>> {

    public static VideoUpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final VideoUpdateManager INSTANCE = new VideoUpdateManager();
    }
}
