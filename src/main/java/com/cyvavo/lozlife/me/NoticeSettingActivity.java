/*
 * Shows the user's notification settings as an expandable list of groups, each group a
 * NoticeSetNode holding NoticeSetInfo switches. A pull-down refresh fetches the server list in the
 * background. It runs once automatically 400 ms after the window first gains focus. The refresh
 * merges in a chat-push group whose state comes from a local preference keyed by user id. The
 * adapter then keeps only non-empty groups, and every group is expanded. Tapping a switch either
 * flips that local preference directly or, for other types, sends the opposite state to the server
 * through ModifyNoticeTask. That task changes the local model only on success and then redraws the
 * list.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.NoticeSetInfo;
import com.cyvavo.lozlife.mode.NoticeSetNode;
import com.cyvavo.lozlife.protocol.ModifyNotice;
import com.cyvavo.lozlife.protocol.NoticeSetList;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.circle.adapter.AddedStateChecker;
import util.DensityUtils;
import util.TimeFormatter;

public class NoticeSettingActivity extends BaseLaunchCheckActivity {
    private PullToRefreshExpandableListView listView = null;
    private NoticeGroupAdapter adapter = null;
    /**
     * Set once the automatic first refresh has been scheduled, so it runs once per activity
     * instance.
     */
    private boolean focusLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_set);
        ImageButton btnBack = (ImageButton) findViewById(R.id.back_bt);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = NoticeSettingActivity.this.getIntent();
                NoticeSettingActivity.this.setResult(RESULT_CANCELED, intent);
                NoticeSettingActivity.this.finish();
            }
        });
        listView = (PullToRefreshExpandableListView)this.findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(0);
        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                new AsyncTask<Integer, Integer, NoticeSetList>() {
                    @Override
                    protected NoticeSetList doInBackground(Integer... params) {
                        NoticeSetList result = ProtocolManager.Ins().getUserNoticeSetting(DataManager.Ins().getUserInfo().getUserId());
                        // The preference key is "push_chat" followed by the user id. An unset key
                        // reads as "true", so chat push counts as on until the user turns it off.
                        String noticeSetting = DensityUtils.getPreference(NoticeSettingActivity.this, "push_chat" + DataManager.Ins().getUserInfo().getUserId(), "true");
                        boolean isFind = false;
                        NoticeSetNode nodeFind = null;
                        // Looks for a server group whose class name equals the same literal used
                        // for the local group, and stops at the first match.
                        if (result != null && result.getList() != null) {
                            for (NoticeSetNode node : result.getList()) {
                                if (TextUtils.equals(node.getClassName(), "推送")) {
                                    isFind = true;
                                    nodeFind = node;
                                    break;
                                }
                            }
                        }
                        // The chat push switch is stored locally, so it is added as an extra group
                        if (!isFind) {
                            NoticeSetNode node = new NoticeSetNode();
                            node.setClassName("推送");
                            node.setUid(DataManager.Ins().getUserInfo().getUserId());
                            NoticeSetInfo info = new NoticeSetInfo();
                            NoticeSetInfo [] infoArray = new NoticeSetInfo[1];
                            infoArray[0] = info;
                            infoArray[0].setState(TextUtils.equals(noticeSetting, "true") ? 1 : 0);
                            infoArray[0].setTypeName("聊天");
                            // Derives an int id for the synthetic setting from the clock modulo
                            // 10,000,000. For example, a millisecond value of 123456789012 gives
                            // 6789012. getChildId reports this id.
                            infoArray[0].setUid((int)(System.currentTimeMillis() % 10000000));
                            node.setSettings(infoArray);
                            List<NoticeSetNode> noticeList = new ArrayList<NoticeSetNode>();
                            // Copies any server groups first and appends the local group, so the
                            // chat group always appears last.
                            NoticeSetNode[] nodeArray = result.getList();
                            if (nodeArray != null) {
                                noticeList.addAll(Arrays.asList(nodeArray));
                            }
                            noticeList.add(node);
                            nodeArray = new NoticeSetNode[noticeList.size()];
                            noticeList.toArray(nodeArray);
                            result.setList(nodeArray);
                        } else {
                            // When the server already sends the group, only its first setting's
                            // state is overwritten from the local preference.
                            nodeFind.getSettings()[0].setState(TextUtils.equals(noticeSetting, "true") ? 1 : 0);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(NoticeSetList result) {
                        super.onPostExecute(result);
                        // The isAdded check comes from the activity's AddedStateChecker side,
                        // which is also why `this` can be passed to the adapter constructor.
                        if (!NoticeSettingActivity.this.isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(NoticeSettingActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // setNodes replaces the groups wholesale and drops empty ones before the
                        // redraw.
                        adapter.setNodes(result.getList());
                        adapter.notifyDataSetChanged();
                        headerLayout.setLastUpdatedLabel(NoticeSettingActivity.this.getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                        int groupCount = adapter.getGroupCount();
                        int i = 0;
                        // Expands every group so all switches are visible without tapping any
                        // headers.
                        while (i < groupCount) {
                            listView.getRefreshableView().expandGroup(i);
                            ++i;
                        }
                    }
                }.execute(0);
            }
        });
        adapter = new NoticeGroupAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && listView != null && !focusLoaded) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            focusLoaded = true;
        }
    }

    private class NoticeGroupAdapter extends BaseExpandableListAdapter {
        /**
         * Every read and write of the groups synchronizes on this list.
         */
        private ArrayList<NoticeSetNode> groups = new ArrayList<NoticeSetNode>();

        public NoticeGroupAdapter(AddedStateChecker stateChecker) {
            super();
        }

        /**
         * Clears the groups, then keeps only non-null nodes whose getCount() is above 0. For
         * example, of three nodes where one reports a count of 0, two groups remain.
         */
        public void setNodes(NoticeSetNode [] nodes) {
            synchronized (groups) {
                groups.clear();
                for (NoticeSetNode node : nodes) {
                    if (node != null && node.getCount() > 0) {
                        groups.add(node);
                    }
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            try {
                synchronized (groups) {
                    return groups.get(groupPosition).getSettings()[childPosition];
                }
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            try {
                synchronized (groups) {
                    // The child id is the setting's uid, or 0 when the indexes do not resolve.
                    return groups.get(groupPosition).getSettings()[childPosition].getUid();
                }
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeSettingActivity.this).inflate(R.layout.notice_item, null);
            }
            final NoticeSetInfo info = (NoticeSetInfo)NoticeSettingActivity.this.adapter.getChild(groupPosition, childPosition);
            TextView tvTitle = (TextView)convertView.findViewById(R.id.item_title);
            tvTitle.setText(info.getTypeName());
            final Switch switchView = (Switch)convertView.findViewById(R.id.item_switch);
            // The tag ties the switch to the setting bound in this pass; the click handler reads
            // it back because convertView is recycled across rows.
            switchView.setTag(info);
            switchView.setChecked(info.isCheck());
            // A new listener replaces the old one on every bind, so a recycled switch acts on its
            // current setting.
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeSetInfo nodeInfo = (NoticeSetInfo)v.getTag();
                    // The chat switch is only kept locally; the others are sent to the server
                    if (TextUtils.equals(nodeInfo.getTypeName(), "聊天")) {
                        // Reads the stored flag and writes its opposite, mirroring the result into
                        // the model and the switch. For example, a stored "true" becomes "false",
                        // the state becomes 0, and the switch is unchecked.
                        String noticeSetting = DensityUtils.getPreference(v.getContext(), "push_chat" + DataManager.Ins().getUserInfo().getUserId(), "true");
                        DensityUtils.setPreference(v.getContext(), "push_chat" + DataManager.Ins().getUserInfo().getUserId(), TextUtils.equals(noticeSetting, "true") ? "false" : "true");
                        nodeInfo.setState(TextUtils.equals(noticeSetting, "true") ? 0 : 1);
                        switchView.setChecked(!TextUtils.equals(noticeSetting, "true"));
                    } else {
                        // For server-backed settings the switch shows the new position at once,
                        // but the model is not changed until the server confirms.
                        switchView.setChecked(!info.isCheck());
                        new ModifyNoticeTask(info).execute(0);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                synchronized (groups) {
                    // The child count comes from the node's getCount(), or 0 when the group index
                    // is invalid.
                    return groups.get(groupPosition).getCount();
                }
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            synchronized (groups) {
                // Returns the group's class name, which getGroupView uses directly as the title.
                // Unlike the child lookups, a bad index here is not caught.
                return groups.get(groupPosition).getClassName();
            }
        }

        @Override
        public int getGroupCount() {
            synchronized (groups) {
                return groups.size();
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            try {
                synchronized (groups) {
                    return groups.get(groupPosition).getUid();
                }
            } catch (Exception ex) {
                return 0;
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeSettingActivity.this).inflate(R.layout.notice_group_item, null);
            }
            TextView tvTitle = (TextView)convertView.findViewById(R.id.group_title);
            String value = (String)getGroup(groupPosition);
            tvTitle.setText(value);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows cannot be selected; the only interaction is through each row's switch.
            return false;
        }
    }

    /**
     * Sends one setting change for the user in the background and reconciles the local model with
     * the server's reply.
     */
    private class ModifyNoticeTask extends AsyncTask<Integer, Integer, ModifyNotice> {
        private NoticeSetInfo setting = null;

        public ModifyNoticeTask (NoticeSetInfo noticeSetting) {
            setting = noticeSetting;
        }

        @Override
        protected ModifyNotice doInBackground(Integer... params) {
            ModifyNotice result = ProtocolManager.Ins().modifyUserNoticeSetting(DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getUserToken(), setting.getUid(), setting.isCheck() ? 0 : 1);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ModifyNotice result) {
            super.onPostExecute(result);
            if (!NoticeSettingActivity.this.isAdded()) {
                return;
            }
            // A failed reply only shows the server message and leaves the model unchanged.
            if (!result.isResult()) {
                Toast.makeText(NoticeSettingActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                // Flips the local model only after the server accepts the change.
                setting.check(!setting.isCheck());
            }
            // Runs on failure too. Rebinding sets every switch from isCheck(), so a rejected
            // change snaps the switch back to its earlier position.
            adapter.notifyDataSetChanged();
        }
    }
}
