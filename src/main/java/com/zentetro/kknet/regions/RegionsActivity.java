/*
 * Server selection screen: it lists every non-auto group from ServerHelper, marks the current one,
 * and on selection saves the id, posts ServerGroupEvent and closes. The auto row is a fixed view
 * outside the list. Pull to refresh rebuilds the list, and in limited ad mode only the auto group
 * can be chosen.
 */
package com.zentetro.kknet.regions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.l.d_2;
import com.zentetro.kknet.R;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.binding.ActivityRegionsBinding;
import com.zentetro.kknet.binding.DialogRegionsLimitBinding;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.common.tool.CountryFlags;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.event.model.ServerGroupEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路列表页：选择自动或某个线路组，发出 ServerGroupEvent 后关闭
 */
public class RegionsActivity extends CommonActivity {
    private ActivityRegionsBinding binding;
    /**
     * Created with the activity and reused; showGroups replaces its data.
     */
    private final RegionsAdapter adapter = new RegionsAdapter();

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, RegionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivToolbarBack.setOnClickListener(v -> finish());
        // The auto row has its own fixed view; it is never part of the adapter list.
        binding.rlAutoItem.setOnClickListener(v -> select(ServerHelper.findGroupById("auto")));
        binding.regionServerList.setLayoutManager(new LinearLayoutManager(this));
        binding.regionServerList.setAdapter(adapter);
        // Refreshing only re-reads ServerHelper and redraws; the indicator is cleared right away
        // since nothing loads in the background.
        binding.regionsRefresh.setOnRefreshListener(() -> {
            showGroups();
            binding.regionsRefresh.setRefreshing(false);
        });
        // 修复：重新测速
        binding.regionsRepairBtn.setOnClickListener(v -> d_2.measure(ServerHelper.findGroupById("auto").profiles));
        // Hides the ad area while this screen stays open.
        binding.bannerClose.setOnClickListener(v -> binding.flAd.setVisibility(View.GONE));
        showGroups();
    }

    /**
     * 列出非自动的线路组，并标出当前选择
     */
    private void showGroups() {
        // getCurrent falls back to the auto group, so currentId is auto when nothing valid is
        // saved, lighting the auto row's indicator.
        String currentId = ServerHelper.getCurrent().id;
        binding.serverItemStatusView.setVisibility("auto".equals(currentId) ? View.VISIBLE : View.INVISIBLE);
        List<ServerGroup> groups = new ArrayList<>();
        for (ServerGroup group : ServerHelper.getGroups()) {
            if (!"auto".equals(group.id)) {
                groups.add(group);
            }
        }
        adapter.groups = groups;
        adapter.currentId = currentId;
        // The whole list is rebound, since both the groups and the selected id may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 受限模式下只能选自动组，其余弹出提示
     */
    private void select(ServerGroup group) {
        // Example: with isLimited true, tapping a country row opens the limit dialog and saves
        // nothing; tapping auto proceeds.
        if (AdManager.isLimited && !"auto".equals(group.id)) {
            showLimitDialog();
            return;
        }
        AppSetupHelper.saveSelectedServer(group.id);
        EventBus.getDefault().post(new ServerGroupEvent(group));
        finish();
    }

    private void showLimitDialog() {
        // Plain Dialog with the limit layout; its OK button only dismisses it, leaving the list
        // open.
        Dialog dialog = new Dialog(this, R.style.Custom_dialog);
        DialogRegionsLimitBinding limitBinding = DialogRegionsLimitBinding.inflate(getLayoutInflater());
        dialog.setContentView(limitBinding.getRoot());
        limitBinding.dialogRegionsLimitOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private class RegionsAdapter extends RecyclerView.Adapter<RegionsAdapter.Holder> {
        List<ServerGroup> groups = new ArrayList<>();
        /**
         * Id of the current group; rows whose id matches show the status icon.
         */
        String currentId;

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regions_server, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ServerGroup group = groups.get(position);
            CountryFlags.bind(holder.name, holder.flag, holder.itemView.getContext(), group);
            holder.status.setVisibility(group.id.equals(currentId) ? View.VISIBLE : View.INVISIBLE);
            // Taps go through select(), so the limit check applies to list rows too.
            holder.itemView.setOnClickListener(v -> select(group));
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView flag;
            final TextView name;
            final ImageView status;

            Holder(View view) {
                super(view);
                flag = view.findViewById(R.id.regions_item_flag);
                name = view.findViewById(R.id.regions_item_name);
                status = view.findViewById(R.id.regions_item_status);
            }
        }
    }
}
