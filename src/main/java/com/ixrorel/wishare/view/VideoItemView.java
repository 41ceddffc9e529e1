/*
 * Single video page: inflates a layout holding the video surface, cover, start icon, loading bar
 * and count buttons, and fills them from a VideoBean. A host supplies one click listener through
 * setOnClick, which wires the buttons directly and installs a touch handler on the whole view. A
 * single tap is delayed through the Handler and then reported as a click on this view, while a
 * second tap within 300 ms cancels it and plays a praise animation whose end reports a click on
 * the animated image. The host toggles the loading bar, cover and start icon through the public
 * methods.
 */
package com.ixrorel.wishare.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.media.ui.ZoomVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

import app.data.NumberFormatter;
import app.ui.util.DimenUtils;

/**
 * 视频单页视图
 */
public class VideoItemView extends ConstraintLayout {
    /**
     * Code of the delayed message; its arrival means no second tap came in time, so it is handled
     * as a single tap on the whole view.
     */
    private final static int DOUBLE_TAP_MSG = 1;

    public VideoItemView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // 视频视图
    private ZoomVideoView videoView;
    // 开始图标
    private ImageView startIcon;
    // 封面视图
    private SimpleDraweeView coverView;
    // 加载视图
    private View loadingView;
    // 点赞
    private NumberTextView praiseCount;
    // 评论
    private NumberTextView commentCount;
    // 分享
    private NumberTextView shareCount;
    // 下单
    private Button orderButton;
    // 星类型
    private View starTypeView;
    // 蒙层视图
    private FrameLayout mongoliaLayout;

    // 点击监听器，设置给点赞按钮，评论按钮，分享按钮，下单按钮
    private View.OnClickListener clickListener;
    // 上一次点击时间
    private long lastTapTime = 0;
    // 本次点击时间
    private long lastClickTime = 0;

    /**
     * Built on the looper of the thread that constructs the view; the touch handler removes
     * pending messages when a second tap arrives, so only an unanswered first tap reaches this
     * callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 接收到延迟的单击 Message
            if (msg.what == DOUBLE_TAP_MSG) {
                // 改成点击这整个视图
                clickListener.onClick(VideoItemView.this);
            }
            return true;
        }
    });

    private void initViews(Context context) {
        // Inflates with attach set to true, so the layout's children become children of this
        // ConstraintLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_video_layout, this, true);
        videoView = findViewById(R.id.zoom_video_view);
        startIcon = findViewById(R.id.iv_start);
        coverView = findViewById(R.id.iv_cover);
        loadingView = findViewById(R.id.view_loading);
        praiseCount = findViewById(R.id.tv_praise);
        commentCount = findViewById(R.id.tv_comment);
        shareCount = findViewById(R.id.tv_share);
        orderButton = findViewById(R.id.btn_order);
        starTypeView = findViewById(R.id.layout_star_type);
        mongoliaLayout = findViewById(R.id.layout_mongolia);
    }

    /**
     * 双击点赞动画
     */
    private void showPraiseAnimation(float x, float y) {
        // 创建对象
        ImageView praiseView = new ImageView(getContext());
        // 设置 id
        praiseView.setId(R.id.iv_praise_double);
        // 设置图标
        praiseView.setImageResource(R.drawable.icon_index_praise_4_double);
        // nextInt(60) gives 0 to 59, so each heart is tilted somewhere between -29 and 30 degrees.
        praiseView.setRotation(30 - new Random().nextInt(60));
        praiseView.setScaleType(ImageView.ScaleType.CENTER);

        // The heart is a 128 dp square; the margins subtract half of it so its center lands on the
        // tap point, e.g. a tap at (300, 500) with a 384 px size gives left and top margins of 108
        // and 308.
        int size = (int) DimenUtils.dpToPx(getContext(), 128);
        // 设置大小
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // 设置位置，以点击点为中心
        layoutParams.leftMargin = (int) x - size / 2;
        layoutParams.topMargin = (int) y - size / 2;
        layoutParams.bottomMargin = (int) DimenUtils.dpToPx(getContext(), 70);
        // Each double tap adds its own ImageView to the overlay, so several hearts can animate at
        // once, and each one removes only itself when done.
        mongoliaLayout.addView(praiseView, layoutParams);

        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_index_praise);
        animator.setTarget(praiseView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener receives the temporary heart view, whose id iv_praise_double sets
                // this double-tap praise apart from the praise button; the view is removed from
                // the overlay afterwards.
                clickListener.onClick(praiseView);
                mongoliaLayout.removeView(praiseView);
            }
        });

        animator.start();
    }

    /**
     * 更新分享按钮
     */
    public void updateShareButton(int type, boolean isStar) {
        // Type 1 shows the more action and hides the star badge whatever isStar is; any other type
        // shows share and lets isStar decide the badge.
        if (type == 1) {
            starTypeView.setVisibility(GONE);
            shareCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_single_more, 0, 0, 0);
            shareCount.setText("更多");
        } else {
            starTypeView.setVisibility(isStar ? VISIBLE : GONE);
            shareCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_single_share, 0, 0, 0);
            shareCount.setText("分享");
        }
    }

    /**
     * 设置是否显示封面
     *
     * @param isShow 显示封面
     */
    public void setCoverVisible(boolean isShow) {
        if (coverView != null) {
            // Cover and start icon are toggled together, and INVISIBLE keeps their layout space.
            coverView.setVisibility(isShow ? VISIBLE : INVISIBLE);
            startIcon.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
    }

    private ValueAnimator loadingAnimator;

    /**
     * 启动加载动画
     */
    public void startLoadingAnimation() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.setPivotX(0);
            // Each 600 ms cycle stretches the bar from its left edge (pivot 0) from 0.1 to 2 times
            // its width while alpha, 1.5 minus the value, falls from 1.4 to -0.5 and reaches 0 at
            // scale 1.5, so it fades out as it grows.
            loadingAnimator = ValueAnimator.ofFloat(0.1f, 2f);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadingView.setScaleX((float) animation.getAnimatedValue());
                    loadingView.setAlpha(1.5f - (float) animation.getAnimatedValue());
                }
            });
            loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setDuration(600);
            loadingAnimator.setInterpolator(new AccelerateInterpolator());
            // The field holds only the animator from the latest call, and that is the one
            // stopLoadingAnimation cancels.
            loadingAnimator.start();
        }
    }

    /**
     * 暂停加载动画（隐藏加载进度按钮）
     */
    public void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            // Cancel ends the infinite repeat; the view is then hidden right away rather than
            // animated out.
            loadingAnimator.cancel();
        }
        // 直接隐藏
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置视频数据
     *
     * @param videoBean 视频数据类
     */
    public void setVideoBean(VideoBean videoBean) {
        if (videoBean == null) {
            return;
        }

        // The image is set only when both the cover view and its covers object exist; otherwise
        // the previous image stays.
        if (coverView != null && videoBean.getCovers() != null) {
            // 设置封面视图到 URI
            coverView.setImageURI(videoBean.getCovers().getUrl());
        }

        // 设置是否隐藏
        if (videoBean.isLandscape()) {
            // Landscape videos hide the cover, portrait ones show it until setCoverVisible changes
            // it.
            coverView.setVisibility(INVISIBLE);
        } else {
            coverView.setVisibility(VISIBLE);
        }

        // The praise icon, color and count are set by setPraise, which is public so it can also be
        // called on its own after a praise changes.
        setPraise(videoBean);
        // 评论个数
        commentCount.setText(NumberFormatter.formatCount((int) videoBean.getCommentCount()));
    }

    /**
     * 设置点赞状态和个数
     */
    public void setPraise(VideoBean videoBean) {
        // 是否已点赞
        if (videoBean.getHasDig() == 1) {
            // Only getHasDig() equal to 1 counts as praised, with the filled icon and red text;
            // any other value gets the empty icon and white text.
            praiseCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_single_praise_yes, 0, 0, 0);
            praiseCount.setTextColor(Color.parseColor("#FF5B5B"));
        } else {
            praiseCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_single_praise_no, 0, 0, 0);
            praiseCount.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // 设置点赞个数
        praiseCount.setText(NumberFormatter.formatCount((int) videoBean.getDigCount()));
    }

    /**
     * 获取视频纹理，设置播放器也需要用到这个
     *
     * @return 视频纹理
     */
    public TextureView getTextureView() {
        // The zoom video view is itself a TextureView, so a player can render straight into the
        // returned object.
        return videoView;
    }

    /**
     * 设置宽高比例
     */
    public void setAspectRatio(float aspectRatio) {
        if (videoView != null) {
            videoView.setAspectRatio(aspectRatio);
        }
    }

    /**
     * 设置监听器，反馈点击事件
     */
    public void setOnClick(OnClickListener clickListener) {
        // The touch handler is installed only here, so the whole-view click, the double tap and
        // the praise animation's callback cannot run before clickListener is set.
        this.clickListener = clickListener;
        praiseCount.setOnClickListener(clickListener);
        commentCount.setOnClickListener(clickListener);
        shareCount.setOnClickListener(clickListener);
        orderButton.setOnClickListener(clickListener);

        // 给自己设置一个监听器
        setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        // An up event counts as a tap only if the finger moved less than 10 px on
                        // both axes since down; otherwise returning false leaves the event
                        // unconsumed.
                        if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                            // Trace: a first tap at 1000 ms sets lastTapTime to 0 and
                            // lastClickTime to 1000, a gap over 300, so a single-tap message is
                            // posted; a second tap at 1200 ms gives a gap of 200, clears both
                            // times, removes the pending message and plays the animation.
                            lastTapTime = lastClickTime;
                            lastClickTime = System.currentTimeMillis();
                            // 两次点击间隔小于 300 毫秒视为双击
                            if (lastClickTime - lastTapTime < 300) {
                                // Zeroing both times makes a third quick tap start a new pair
                                // instead of counting as another double tap.
                                lastClickTime = 0;
                                lastTapTime = 0;
                                // 移出消息
                                handler.removeMessages(DOUBLE_TAP_MSG);
                                // The down coordinates, not the up ones, become the heart's
                                // center.
                                showPraiseAnimation(downX, downY);
                            } else {
                                // 延迟发送单击消息，等待可能的第二次点击
                                handler.sendEmptyMessageDelayed(DOUBLE_TAP_MSG, 300);
                            }
                            return true;
                        }

                        return false;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        // Consuming the down event is what lets this listener receive the matching
                        // up event.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置缩放模式
     */
    public void setResizeModeWidth(boolean isWidth) {
        if (videoView != null) {
            // True passes resize mode 1 to the video view, false passes 4.
            videoView.setResizeMode(isWidth ? 1 : 4);
        }
    }

    public void pause() {
        // Only shows the start icon; playback and the loading bar are left as they are.
        startIcon.setVisibility(VISIBLE);
    }
}
