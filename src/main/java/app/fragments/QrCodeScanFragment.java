/*
 * A scan screen built on ScanFragment that shows a message over the camera preview and later fades
 * it away. scheduleFadeOut makes the message visible and starts a 3-second timer observed on the
 * main thread. fadeOutMessage then animates alpha from 1 to 0 over 250 ms; when the animation
 * ends, it hides the view and restarts the preview.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import app.animation.ViewAnimatorListener;
import app.animation.ViewAnimators;

import com.ixrorel.basic.zxing.ScanFragment;
import com.ixrorel.wishare.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

public class QrCodeScanFragment extends ScanFragment {
    public TextView msgView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qrcode_scan;
    }

    @Override
    public void initView(@NonNull View contentView) {
        // surfaceView is declared by ScanFragment, which uses it for the camera preview.
        surfaceView = contentView.findViewById(R.id.preview_view);
        msgView = contentView.findViewById(R.id.tv_msg);
    }

    @Override
    public void setupViews(@NonNull View contentView) {

    }

    @Override
    public void setListeners(@NonNull View contentView) {

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    public final void fadeOutMessage() {
        ObjectAnimator objectAnimator = ViewAnimators.animateAlpha(
                msgView,
                250,
                1f,
                0f
        );
        objectAnimator.addListener(new ViewAnimatorListener(msgView) {
            @Override
            public void onAnimationEnd(Animator animation) {
                msgView.setVisibility(View.INVISIBLE);
                // Alpha is reset after hiding, so the next scheduleFadeOut shows the message fully
                // opaque.
                msgView.setAlpha(1);
                restartPreview();
            }
        });
        objectAnimator.start();
    }

    public void scheduleFadeOut() {
        msgView.setVisibility(View.VISIBLE);
        // The timer is added to disposables so it can be cancelled with the fragment before the
        // fade fires.
        disposables.add(
                Observable.timer(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTimerTick)
        );
    }

    private void onTimerTick(Long aLong) throws Exception {
        fadeOutMessage();
    }
}
