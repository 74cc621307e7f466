/*
 * Lists the user's task rewards. onCreate builds the list and queues request 10089 with no
 * parameters; refresh takes its reply and swaps in the "tasks" array. The adapter reads that field
 * on every call, so notifyDataSetChanged is enough to show the new rows. A failed reply leaves the
 * list as it was and toasts the server's message.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class TaskAwardActivity extends BaseActivity {

    /**
     * Starts empty, so the adapter reports zero rows until the reply arrives; it is replaced,
     * never edited in place.
     */
    private JSONArray tasks = new JSONArray();
    private TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_award_activity);
        init();
        addTask(new RequestTask2(10089, new HashMap<Object, Object>()), this);
    }

    @Override
    public void init() {
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.task_award_title);
        adapter = new TaskAdapter();
        ((ListView) findViewById(R.id.lv_task_award)).setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Replies to other request types, and empty replies, are ignored here.
        if ((Integer) params[0] != 10089 || params[1] == null) {
            return;
        }
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if ((Integer) result.get(NetKeys.KEY_STATUS) == NetKeys.RESULT_OK) {
            Object list = result.get("tasks");
            // Any "tasks" value that is not a JSONArray, a missing one included, clears the list.
            tasks = list instanceof JSONArray ? (JSONArray) list : new JSONArray();
            adapter.notifyDataSetChanged();
        } else {
            Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
        }
    }

    private class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.length();
        }

        @Override
        public Object getItem(int position) {
            return tasks.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every text view is set below, so nothing from
            // the previous row is left showing.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskAwardActivity.this)
                        .inflate(R.layout.task_award_item, parent, false);
            }
            JSONObject task = tasks.optJSONObject(position);
            // A row whose entry is not an object shows a blank name and description, a reward of 0
            // and the to-do label, since every opt call on an empty object falls back to its
            // default.
            if (task == null) {
                task = new JSONObject();
            }
            ((TextView) convertView.findViewById(R.id.tv_task_award_name)).setText(task.optString("name"));
            ((TextView) convertView.findViewById(R.id.tv_task_award_desc)).setText(task.optString("desc"));
            ((TextView) convertView.findViewById(R.id.tv_task_award_reward))
                    .setText(getString(R.string.task_award_reward, task.optInt("reward")));
            ((TextView) convertView.findViewById(R.id.tv_task_award_done)).setText(task.optBoolean("done")
                    ? R.string.task_award_done : R.string.task_award_todo);
            return convertView;
        }
    }
}
