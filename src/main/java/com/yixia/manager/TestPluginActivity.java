/*
 * Debug screen listing every installed RePlugin plugin with its version and running state. The
 * list is built on a one-thread executor and handed to the ListView on the UI thread. Each row has
 * an uninstall button and a debug button. Uninstall runs on the same executor, broadcasts a stop
 * action and then exits the process. Debug starts the plugin's DebugModeActivity. The adapter
 * keeps the activity so row buttons can reach its executor and start activities.
 */
package com.yixia.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.mp_plugin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestPluginActivity extends BaseActivity {
    /**
     * One-thread pool that runs list loading and uninstalls in order. It is public so the static
     * adapter can submit to it, and it is shut down in onDestroy.
     */
    public ExecutorService executor;
    private ListView pluginListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadPluginList, which submits to it straight away.
        executor = Executors.newFixedThreadPool(1);
        setContentView(R.layout.mpplugin_activity_test_plugin);
        pluginListView = (ListView) findViewById(R.id.debug_plugin_list);
        loadPluginList();
    }

    /**
     * Running plugin names are gathered first so each plugin's flag is a list lookup. A null
     * running list leaves every item marked not running, and an empty info list gives an empty
     * adapter.
     */
    private void loadPluginList() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<PluginItem> items = new ArrayList<>();
                List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
                PluginRunningList runningList = RePlugin.getRunningPlugins();
                final List<String> runningPluginNameList = new ArrayList<>();
                if (runningList != null) {
                    for (String plugin : runningList) {
                        runningPluginNameList.add(plugin);
                    }
                }
                if (CollectionUtils.isNotEmpty(pluginInfoList)) {
                    for (PluginInfo info : pluginInfoList) {
                        PluginItem item = new PluginItem();
                        item.packageName = info.getPackageName();
                        item.version = info.getVersion();
                        // The flag is true only when the package name appears among the running
                        // plugin entries.
                        item.running = runningPluginNameList.contains(item.packageName);
                        items.add(item);
                    }
                }
                // The adapter is set on the UI thread because views may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pluginListView.setAdapter(new PluginListAdapter(items, TestPluginActivity.this));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown still lets an already queued uninstall finish, but accepts no new tasks.
        executor.shutdown();
    }

    /**
     * Snapshot of one row, taken when the list is loaded; it is not refreshed afterwards.
     */
    private static class PluginItem {
        public String packageName;
        public int version;
        public boolean running;
    }

    private static class PluginListAdapter extends BaseAdapter {
        private TestPluginActivity activity;
        List<PluginItem> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getPluginItem(position);
        }

        public PluginListAdapter(List<PluginItem> items, TestPluginActivity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PluginItem getPluginItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code once and then recycled. The framework ids title, button1 and
            // button2 let bindPluginItem find the views again. The title takes the remaining width
            // through weight 1, and each button is fixed at 60dp.
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                convertView = layout;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                TextView title = new TextView(parent.getContext());
                title.setId(android.R.id.title);
                Button uninstallButton = new Button(parent.getContext());
                uninstallButton.setText("卸载插件");
                uninstallButton.setId(android.R.id.button1);
                Button debugButton = new Button(parent.getContext());
                debugButton.setText("调试模式");
                debugButton.setId(android.R.id.button2);
                layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                layout.addView(uninstallButton, new LinearLayout.LayoutParams(ConvertToUtils.dipToPX(parent.getContext(), 60.0f),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                layout.addView(debugButton, new LinearLayout.LayoutParams(ConvertToUtils.dipToPX(parent.getContext(), 60.0f),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            bindPluginItem(convertView, getPluginItem(position));
            return convertView;
        }

        /**
         * Listeners are reassigned on every bind, so a recycled row acts on its current item
         * rather than the one it was first built for.
         */
        private void bindPluginItem(View view, final PluginItem item) {
            TextView titleText = (TextView) view.findViewById(android.R.id.title);
            Button uninstallButton = (Button) view.findViewById(android.R.id.button1);
            Button debugButton = (Button) view.findViewById(android.R.id.button2);
            debugButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plugin info is looked up again by package name at click time.
                    PluginInfo info = RePlugin.getPluginInfo(item.packageName);
                    String packageName = info.getPackageName();
                    RePlugin.startActivity(activity, RePlugin.createIntent(packageName, "com.yixia.plugin.DebugModeActivity"));
                }
            });
            titleText.setText(item.packageName + " ,ver = " + item.version + ",isRunning = " + item.running);
            uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uninstall runs on the executor, then the stop broadcast is sent and
                    // System.exit ends the whole process, so the list is never redrawn afterwards.
                    activity.executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            RePlugin.uninstall(item.packageName);
                            Intent intent = new Intent("com.yixia.extra.plugin.ACTION_STOP_PLUGIN");
                            activity.sendBroadcast(intent);
                            System.exit(0);
                        }
                    });
                }
            });
        }
    }
}
