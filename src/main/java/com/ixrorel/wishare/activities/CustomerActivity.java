/*
 * Opens a web page for a customer message whose URL is fetched from the server, and keeps the page
 * above the soft keyboard. Logged-out users are sent to login and this screen closes. Otherwise
 * parseIntent starts the URL request, and a successful response sets url and triggers
 * onDelayedInit. In onCreate, ContentLayoutAdjuster listens for global layout changes of the
 * content view and resizes it whenever the bottom of the visible window moves.
 */
package com.ixrorel.wishare.activities;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.user.LoginActivity;

import java.lang.reflect.Method;

import app.network3.HttpManager;

import app.request.ImUrlRequest;

import api.ApiRequest;

import account.AccountManager;

import app.ui.util.ScreenUtils;

public class CustomerActivity extends WebActivity {

    private String message;

    @Override
    public boolean parseIntent() {
        // A logged-out user never reaches the request: the login screen slides in from the bottom,
        // and returning false stops the rest of the setup.
        if(!AccountManager.getInstance().isLoggedIn()){
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.in_from_bottom, 0);
            finish();
            return false;
        }


        // message is null when the extra is absent; it is passed to the request parameter as it
        // is.
        this.message = getIntent().getStringExtra("message");
        loadMessage();
        return true;
    }

    /**
     * url is no extra here: it comes from the server in loadMessage, so nothing waits for it.
     */
    @Override
    public boolean shouldDelayInit() {
        return false;
    }

    /**
     * The page URL comes from the server for the given message. onDelayedInit loads it from the
     * callback because url is known only once the response arrives. An empty
     * result or a failure closes the screen.
     */
    private void loadMessage() {
        ImUrlRequest imUrlRequest = new ImUrlRequest();
        imUrlRequest.addParam("message",message);
        imUrlRequest.callback = new ApiRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    url = result;
                    onDelayedInit();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onComplete(boolean isHttpCode) {

            }
        };

        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(imUrlRequest));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当界面被键盘覆盖时进行布局适应
        new ContentLayoutAdjuster(activity).attach(this);

    }

    /**
     * 内容视图布局适应器
     */
    public class ContentLayoutAdjuster {

        private View contentView; // 内容视图
        /**
         * lastVisibleBottom starts at 0, so the first layout pass with a nonzero visible bottom
         * always resizes.
         */
        private int lastVisibleBottom; // 上次可视底部位置 用于判断键盘是否弹出
        private ViewGroup.LayoutParams contentLayoutParams; // 内容视图布局参数

        public ContentLayoutAdjuster(Activity activity) {
            // Takes the first child of the android.R.id.content frame, the root of the activity's
            // own layout, so that view's height is the one that gets changed.
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            resizeContent();
                        }
                    });
            // The layout params object is kept and changed in place by resizeContent;
            // requestLayout then applies the new height.
            contentLayoutParams = contentView.getLayoutParams();
        }

        public void attach(Activity activity) {
            ContentLayoutAdjuster contentLayoutAdjuster = new ContentLayoutAdjuster(activity);
        }

        // 获取内容视图可视矩形区域的底部
        private int getVisibleBottom() {
            Rect rect = new Rect();
            // getWindowVisibleDisplayFrame reports the part of the window not covered by system UI
            // such as the keyboard, so its bottom moves up when the keyboard opens.
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }


        public  boolean hasNavigationBar(Context context) {
            Resources resources = context.getResources();
            // Starts from the platform's config_showNavigationBar boolean. An id of 0 means the
            // resource does not exist, and the answer stays false.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNavBar = false;
            if (id > 0) {
                hasNavBar = resources.getBoolean(id);
            }
            try {
                // The hidden SystemProperties class is reached by reflection. qemu.hw.mainkeys "1"
                // means hardware keys and no bar, and "0" forces a bar. Any reflection failure
                // keeps the resource-based answer.
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                }
            } catch (Exception e) {
            }
            return hasNavBar;
        }

        // 获取底部导航条的高度
        public int getNavigationBarHeight(Context context) {
            Resources resources = context.getResources();
            // If the dimension does not exist, getIdentifier gives 0, getDimensionPixelSize
            // throws, and the height falls back to 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            try {
                return resources.getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                return 0;
            }
        }

        // 需要时调整内容视图高度
        private void resizeContent() {
            int visibleBottom = getVisibleBottom();
            // Works only when the visible bottom has changed, so the layout passes triggered by
            // requestLayout itself don't resize again.
            if (visibleBottom != lastVisibleBottom) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int keyboardHeight = rootViewHeight - visibleBottom;

                // 如果高度差一定大于屏幕高度的 1/4, 可视为键盘弹出
                if (keyboardHeight > rootViewHeight / 4) {
                    contentLayoutParams.height = rootViewHeight - keyboardHeight;
                } else {
                    // With the keyboard closed, the height returns to the full root height, minus
                    // the navigation bar when one exists and is not hidden.
                    if (!ScreenUtils.isNavigationBarHidden(activity) && hasNavigationBar(activity)) {
                        contentLayoutParams.height = rootViewHeight - getNavigationBarHeight(activity);
                    } else {
                        contentLayoutParams.height = rootViewHeight;
                    }
                }
                contentView.requestLayout();
                // Storing the bottom only after the resize lets the next layout pass compare
                // against the state just applied.
                lastVisibleBottom = visibleBottom;

            }

        }
    }

}
