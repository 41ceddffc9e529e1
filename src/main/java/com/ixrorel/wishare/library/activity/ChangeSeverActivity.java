/*
 * Lets the user choose which backend scheme the app talks to, from a fixed list of three prefixes:
 * production, test and dev. parseIntent builds the list and checks the entry whose scheme matches
 * HttpConstants.scheme. setupViews and initListeners both use that adapter, so parseIntent must
 * run before them. A tap stores the chosen scheme and a fixed host in HttpConstants and AppPrefs,
 * and sets the server mode. It then clears the account, posts a LoginEvent with false and closes
 * the screen.
 */
package com.ixrorel.wishare.library.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.BasicHelper;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.library.library.R;
import com.ixrorel.wishare.library.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import event.LoginEvent;
import app.decoration.OnItemClickListener;
import server.ServerItem;
import app.network3.HttpConstants;
import app.prefs.AppPrefs;
import ui.base.ServerListAdapter;

public class ChangeSeverActivity extends BaseActivity {
    /**
     * Production prefix; choosing it is the only case that sets server mode 0, and every other
     * prefix gives mode 1.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final String TEST_SERVER_PREFIX = "https://test-";
    /**
     * Unlike the other two prefixes, dev uses plain http.
     */
    public static final String DEV_SERVER_PREFIX = "http://dev-";
    /**
     * Created in parseIntent; setupViews and initListeners dereference it, so they fail if it is
     * still null.
     */
    public ServerListAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_sever;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(android.R.id.list);
    }

    @Override
    public boolean parseIntent() {
        adapter = new ServerListAdapter();
        // Items are added in order, so positions are 0 production, 1 test and 2 dev; the click
        // handler looks them up by these positions.
        adapter.addItem(new ServerItem("正式", HTTPS_PREFIX));
        adapter.addItem(new ServerItem("test", TEST_SERVER_PREFIX));
        adapter.addItem(new ServerItem("dev", DEV_SERVER_PREFIX));
        // 标记当前使用的服务器
        for (ServerItem serverItem : adapter.getItems()) {
            // An item is marked only when its scheme equals HttpConstants.scheme exactly. If no
            // item matches, none is marked.
            serverItem.setChecked(serverItem.getScheme().equals(HttpConstants.scheme));
        }
        return true;
    }

    @Override
    public void setupViews() {
        // Uses the LinearLayoutManager from com.ixrorel.basic.recycler, not the androidx one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view, int position) {
                // getItem's result is cast to ServerItem because only ServerItem objects are ever
                // added to this adapter.
                String newServer=((ServerItem)adapter.getItem(position)).getScheme();
                // scheme is assigned before the check below, so the server mode follows the new
                // choice.
                HttpConstants.scheme=newServer;
                // The choice is also written to prefs, so it is kept beyond the in-memory static
                // field.
                AppPrefs.getInstance().putString2("app_info_server_scheme", newServer);
                newServer.equals(ChangeSeverActivity.TEST_SERVER_PREFIX);
                HttpConstants.host="api.server.example";
                AppPrefs.getInstance().putString2("app_info_server_host", "api.server.example");
                if(HTTPS_PREFIX.equals(HttpConstants.scheme)){
                    BasicHelper.setServerMode(0);
                }else{
                    BasicHelper.setServerMode(1);
                }
                // The account is cleared and a LoginEvent with false goes to the default EventBus
                // subscribers, so no session from the previous server is carried over.
                AccountManager.getInstance().clear();
                EventBus.getDefault().post(new LoginEvent(false));
                // Closing returns to the caller; LocalConfigActivity re-reads the address in
                // onResume.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clears the title before the toolbar becomes the action bar, so no title text is shown in
        // it.
        setTitle(null);
        // 将 Toolbar 设为 ActionBar
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //获得左上角的返回按钮的 item 的 id
        int id = item.getItemId();
        // android.R.id.home is the up arrow in the action bar.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
