/*
 * Keeps one shared player and the one VideoItemView it currently renders into, moves the player
 * between views, and reflects player callbacks on the view's cover and loading animation. init
 * must run before attachView, setMuted, setDataSource and onVideoSizeChanged, which use player or
 * itemView without null checks. release drops the player, so the next init builds a new one.
 */
package app.media;

import android.content.Context;

import com.ixrorel.wishare.media.SimplePlayer;
import com.ixrorel.wishare.view.VideoItemView;

public class PlayerController implements PlayerListener {

    public volatile static PlayerController instance;

    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null)
                    instance = new PlayerController();
            }
        }
        return instance;
    }

    public VideoItemView itemView;

    public VideoPlayer player;

    public void init(Context context) {
        if (this.player == null) {
            this.player = new SimplePlayer();
            this.player.initialize(context);
        }
        // These run on every call, so each extra init registers this controller on the same player
        // again.
        this.player.addAnalyticsListener(this);
        this.player.addListener(this);
    }


    public void release(){
        if(this.player==null){
            return;
        }
        this.player.release();
        this.player =null;
    }

    /**
     * The outgoing view gets its cover back unless isLastPlayer is true. The incoming view shows
     * the loading animation until onStop2 or onFirstFrame stops it.
     */
    public void attachView(VideoItemView view, boolean isLastPlayer) {
        if (this.itemView != null) {
            if (!isLastPlayer) {
                this.itemView.setCoverVisible(true);
            } else {
                this.itemView.setCoverVisible(false);
            }
        }
        this.itemView = view;
        this.itemView.startLoadingAnimation();
        this.player.setVideoTextureView(this.itemView.getTextureView());
    }

    public void pausePlayback() {
        if (this.itemView != null && this.player != null) {
            this.player.pause();
            this.itemView.pause();
        }
    }

    public void resumePlayback() {
        if (this.player == null) {
            return;
        }
        this.player.play();
    }

    public void togglePlayPause(){
        if(this.player ==null){
            return;
        }
        // Pausing also needs an attached view, because pausePlayback checks itemView too.
        if(this.player.isPlaying()){
            pausePlayback();
        }else{
            resumePlayback();
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStop2() {
        if (this.itemView != null) {
            this.itemView.setCoverVisible(false);
            this.itemView.stopLoadingAnimation();
        }
    }

    public void setMuted(boolean muted){
        player.setMuted(muted);
    }

    @Override
    public void onVideoSizeChanged(int textureWidth, int textureHeight, float unappliedRotationDegrees) {
        // The ratio is width over height, or 1 when either side is 0. For example, 1920 by 1080
        // gives about 1.78, and a square video is not treated as width-based.
        itemView.setAspectRatio(textureWidth == 0 || textureHeight == 0 ? 1f : (float) textureWidth / textureHeight);
        itemView.setResizeModeWidth(textureWidth > textureHeight);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * The players send this for an error (and for IDLE): the loading stops and the cover with its
     * start icon comes back. A null view is skipped.
     */
    @Override
    public void onFirstFrame() {
        if (this.itemView != null) {
            this.itemView.setCoverVisible(true);
            this.itemView.stopLoadingAnimation();
        }
    }

    @Override
    public void onCompletion() {

    }

    public void setDataSource(String url) {
        player.setDataSource(url);
    }
}
