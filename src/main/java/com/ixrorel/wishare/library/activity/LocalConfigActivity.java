/*
 * Shows a local settings screen with build and device details, the current server address and two
 * switches. setupViews fills the fixed items and wires both switches once. The server address is
 * filled in onResume instead, so it shows any change made in ChangeSeverActivity, which opens when
 * its item is tapped. The develop switch stores a plain boolean in AppPrefs. The sandbox switch
 * changes AccountManager's local config object and saves that whole object as JSON under
 * "local_config".
 */
package com.ixrorel.wishare.library.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.ixrorel.library.library.R;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.LocalConfigItemView;

import account.AccountManager;
import config.AppBuildInfo;
import json.GsonHolder;
import app.network3.HttpConstants;
import app.prefs.AppPrefs;
import app.ui.util.DeviceInfoProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalConfigActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_local_config;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean parseIntent() {
        return true;
    }

    @Override
    public void setupViews() {
        // Each call fills its own view and none reads another's result, so their order does not
        // matter.
        showChannel();
        showVersion();
        showCsTag();
        showBuildType();
        showBuildTime();
        setupDevelopSwitch();
        setupSandboxSwitch();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 返回
        if (id == R.id.btn_back) {
            finish();
            // 服务器配置
        } else if (id == R.id.item_server_address) {
            // When the picker finishes, onResume runs again and refreshes the shown address.
            startActivity(new Intent(context, ChangeSeverActivity.class));
        }

    }

    public final void showServerAddress() {
        ((LocalConfigItemView) findViewById(R.id.item_server_address)).setContent(
                String.format(Locale.CHINA, "%s%s", HttpConstants.scheme, HttpConstants.host));
    }

    /**
     * A new DeviceInfoProvider is made for each call and given the application context, not the
     * activity.
     */
    public final void showChannel() {
        ((LocalConfigItemView) findViewById(R.id.channel_tv))
                .setContent(new DeviceInfoProvider().getChannel(getApplicationContext()));
    }

    public final void showCsTag() {
        ((LocalConfigItemView) findViewById(R.id.tv_cs_tag))
                .setContent(new DeviceInfoProvider().getCsTag(getApplicationContext()));
    }

    /**
     * With versionName "1.0" and API_VERSION 2, the text reads "v1.0  |  v2(api)", with two spaces
     * on each side of the bar.
     */
    public final void showVersion() {
        ((LocalConfigItemView) findViewById(R.id.tv_version))
                .setContent(String.format(Locale.CHINA, "v%s  |  v%s(api)",
                        AppBuildInfo.versionName,
                        AppBuildInfo.API_VERSION
                ));
    }

    public final void showBuildType() {
        ((LocalConfigItemView) findViewById(R.id.build_types_tv)).setContent(AppBuildInfo.buildType);
    }

    /**
     * The build time is formatted in the device's default locale and time zone, so the same build
     * can show different clock times on different devices.
     */
    public final void showBuildTime() {
        ((LocalConfigItemView) findViewById(R.id.build_time_tv)).setContent(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(AppBuildInfo.buildTime)
        );
    }

    public final void setupDevelopSwitch() {
        // Defaults to off when the key has never been stored.
        boolean open = AppPrefs.getInstance().getBoolean("local_config_develop", false);
        LocalConfigItemView switchTextView = findViewById(R.id.config_switch);
        // The stored state is applied before the listener is attached, so no listener is
        // registered yet while the switch is being initialised.
        switchTextView.setOnChecked(open);
        switchTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight away under the same key read above.
                AppPrefs.getInstance().putBoolean2("local_config_develop", isChecked);
            }
        });
    }

    public final void setupSandboxSwitch() {
        LocalConfigItemView sandboxTextView = findViewById(R.id.config_pay_sandbox);
        // The initial state comes from the in-memory local config object, not straight from prefs.
        sandboxTextView.setOnChecked(AccountManager.getLocalConfig().isPaySandbox());
        sandboxTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The config object of AccountManager.getLocalConfig() is changed, then stored.
                AccountManager.getLocalConfig().setPaySandbox(isChecked);
                saveConfig();
            }
        });

    }

    /**
     * A new Gson is built on each save, and the whole local config object is written over the
     * previous "local_config" value.
     */
    public final void saveConfig() {
        AppPrefs.getInstance().putString2("local_config",
                GsonHolder.builder().create().toJson(AccountManager.getLocalConfig()));
    }

    @Override
    public void onResume() {
        // The address is refreshed after super.onResume, on every return to this screen.
        super.onResume();

        showServerAddress();
    }
}
