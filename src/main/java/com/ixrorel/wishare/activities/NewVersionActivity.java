/*
 * Displays a new-version prompt with the version and message from the CheckVersionBean extra. On
 * confirm it starts the system installer for the APK file whose path is held in the bean's extra
 * field. The back key is always ignored. When isForce is 1 the cancel button is hidden as well and
 * confirming leaves the prompt open; otherwise cancel or confirm closes it.
 */
package com.ixrorel.wishare.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CheckVersionBean;
import com.ixrorel.wishare.library.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * Update prompt for a new version. The "bean" extra is required, and parseIntent returns false
 * without it.
 */
public class NewVersionActivity extends BaseActivity {

    // 数据相关
    public CheckVersionBean checkVersion;

    // view 相关
    public TextView titleText;
    public TextView messageText;
    public TextView cancelButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_version;
    }

    @Override
    public boolean parseIntent() {
        checkVersion = getIntent().getParcelableExtra("bean");
        return checkVersion != null;
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.tv_title);
        messageText = findViewById(R.id.tv_msg);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    @Override
    public void setupViews() {
        titleText.setText(String.format(Locale.CHINA, "最新版本 %s", checkVersion.getVersion()));
        messageText.setText(checkVersion.getMessage());
        // Only isForce equal to 1 hides cancel; any other value keeps it visible.
        if (checkVersion.getIsForce() == 1) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Back presses never close the prompt, forced or not; only the buttons do.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied on every close, including closes from the buttons.
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.btn_cancel) {
            finish();
        } else if (_id == R.id.btn_ok) {
            // The prompt closes right after the installer is started, unless the update is forced.
            installApk();
            if (checkVersion.getIsForce() != 1) {
                finish();
            }
        }
    }

    /**
     * 打开APK程序代码
     */
    public final void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI cannot be handed to another app. The APK is therefore shared
        // as a content URI from the FileProvider whose authority is the package name plus
        // .file.provider, and the installer is granted read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apk = new File(checkVersion.getExtra());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(activity, getPackageName() + ".file.provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Older versions receive the plain file URI instead.
            intent.setDataAndType(Uri.fromFile(new File(checkVersion.getExtra())), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }
}
