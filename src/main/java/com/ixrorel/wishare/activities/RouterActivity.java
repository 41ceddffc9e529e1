/*
 * Receives a deep-link URI, opens the matching screen and then finishes. If the index activity is
 * not the base of the top task, the whole URI is handed to the splash screen as a "path" extra
 * instead. Otherwise the URI path picks the target: a web page, shop, video, home, user, order or
 * wish list page. Shop and video first fetch their bean over the network and open the screen in
 * the request callback, and pages that need an account open login when no one is signed in.
 * launchIntent is the shared exit that starts a target in a new task and finishes the router.
 */
package com.ixrorel.wishare.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.user.LoginActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.beans.VideoBean;

import java.util.ArrayList;
import java.util.List;

import app.network3.HttpManager;

import account.AccountManager;

import api.ApiRequest;

import app.request.CelebrityShopInfoRequest;
import app.request.ShopDetailRequest;
import app.request.ShopVideoRequest;

/**
 * 用于中转uri的Activity
 */
public class RouterActivity extends Activity {

    /**
     * Base context captured in onCreate, used to build target intents, including those built later
     * in network callbacks.
     */
    public Context appContext;

    public final boolean isIndexActivityRunning(Context context) {
        ActivityManager mAm = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is examined (maxNum 1), and it matches when the class name of that
        // task's base activity contains the index activity's name.
        List<ActivityManager.RunningTaskInfo> taskInfos = mAm.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo.baseActivity.toString().contains("com.ixrorel.wishare.activities.IndexActivity")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getBaseContext();

        Uri data = getIntent().getData();
        Bundle bundle = getIntent().getExtras();

        if (data == null) {
            finish();
        } else {
            routeUri(data);
        }

    }


    public final void routeToVideoPlay(VideoBean video) {
        Context context = appContext;
        // Compares the video's user id with the signed-in member's display id; the user's own
        // videos open at once with type 1 and no celebrity data, while other videos first need the
        // shop info request.
        if (AccountManager.getInstance().isLoggedIn() && video.getUserId().equals(AccountManager.getInstance().getMember().getDisplayId())) { // 自己发明
            Intent intent = new Intent(context, SinglePlayActivity.class);
            List<VideoBean> beans = new ArrayList<>();
            beans.add(video);
            // The cast holds because beans was created as an ArrayList; putExtra needs an
            // ArrayList of Parcelable.
            intent.putExtra("beans", (ArrayList<? extends Parcelable>) beans);
            intent.putExtra("position", 0);
            intent.putExtra("hasMore", false);
            intent.putExtra("type", 1);
            launchIntent(intent);
        } else { // 别人发明
            ApiRequest request = new CelebrityShopInfoRequest();
            request.addParam("shopId", video.getShopId());
            request.callback = new ApiRequest.RequestCallback<CelebrityDetailedBean>() {
                @Override
                public void onSuccess(CelebrityDetailedBean bean) {
                    Intent intent = new Intent(appContext, SinglePlayActivity.class);
                    List<VideoBean> beans = new ArrayList<>();
                    beans.add(video);
                    intent.putExtra("beans", (ArrayList<? extends Parcelable>) beans);
                    intent.putExtra("position", 0);
                    intent.putExtra("celebrity", bean);
                    intent.putExtra("hasMore", false);
                    intent.putExtra("type", 0);
                    launchIntent(intent);
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed lookup closes the router without opening anything.
                    finish();
                }

                @Override
                public void onComplete(boolean sync) {

                }
            };
            // The request runs on an IO scheduler; until a callback launches the target or
            // finishes, the router stays open.
            HttpManager.getInstance().subscribeRequestOnIo(request);
        }
    }

    public final void routeToShop(String id) {
        ApiRequest request = new ShopDetailRequest();
        request.addParam("shopId", id);
        request.callback = new ApiRequest.RequestCallback<ShopBean>() {
            @Override
            public void onSuccess(ShopBean bean) {
                Context context = appContext;
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("bean", bean);

                launchIntent(intent);
            }

            @Override
            public void onError(int code, String msg) {
                finish();
            }

            @Override
            public void onComplete(boolean sync) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    public final void routeToVideo(String id) {
        ApiRequest request = new ShopVideoRequest();
        request.addParam("videoId", id);
        request.callback = new ApiRequest.RequestCallback<VideoBean>() {
            @Override
            public void onSuccess(VideoBean bean) {
                // The fetched video then goes through routeToVideoPlay, which may make a second
                // request for the shop data.
                routeToVideoPlay(bean);
            }

            @Override
            public void onError(int code, String msg) {
                finish();
            }

            @Override
            public void onComplete(boolean sync) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * 启动activity 并销毁路由
     *
     * @param intent intent
     */
    public final void launchIntent(Intent intent) {
        // setFlags replaces any flags already on the intent, leaving NEW_TASK only.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public final void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        launchIntent(intent);
    }

    public final void routeUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // Cold start: the URI string goes to SplashActivity under "path" and the router finishes
        // without reading the path itself.
        if (!isIndexActivityRunning(getBaseContext())) {
            Intent i = new Intent(getBaseContext(), SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("path", String.valueOf(uri));
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        }
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        // Paths match exactly, and query values are read separately; for example, a URI with path
        // /v and query vid=42 calls routeToVideo("42").
        switch (path) {
            case "/h/d":
                // A missing query parameter gives null, which is passed on unchanged.
                String url = uri.getQueryParameter("url");
                openWebPage(appContext, url);
                break;
            case "/c":
                break;
            case "/b":
                String shopId = uri.getQueryParameter("cid");
                routeToShop(shopId);
                break;
            case "/v":
                String videoId = uri.getQueryParameter("vid");
                routeToVideo(videoId);
                break;
            case "/i": // 首页
                Intent launchIntent = new Intent(appContext, IndexActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
                finish();
                break;
            case "/u": // 用户页
                // When no one is signed in, login slides in from the bottom in place of the target
                // page.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(appContext, LoginActivity.class));
                    overridePendingTransition(R.anim.in_from_bottom, 0);
                } else {
                    startActivity(new Intent(appContext, PersonActivity.class));
                }
                break;
            case "/o": // 订单页
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(appContext, LoginActivity.class));
                    overridePendingTransition(R.anim.in_from_bottom, 0);
                } else {
                    startActivity(new Intent(appContext, NewOrderListActivity.class));
                }
                finish();
                break;
            case "/m":
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(appContext, LoginActivity.class));
                    overridePendingTransition(R.anim.in_from_bottom, 0);
                } else {
                    startActivity(new Intent(appContext, MyWishRListActivity.class));
                }
                finish();
                break;
            // Any path not listed closes the router.
            default:
                finish();
        }
    }
}
