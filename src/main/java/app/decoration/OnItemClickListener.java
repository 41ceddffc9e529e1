package app.decoration;

import android.view.View;

/**
 * Also used for long clicks; position excludes any header row.
 */
public interface OnItemClickListener {

    /**
     *
     * @param action  动作
     * @param view          视图
     * @param position      数据位置
     */
    void onItemClick(int action, View view, int position);
}
