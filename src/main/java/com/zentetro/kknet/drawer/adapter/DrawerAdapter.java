/*
 * RecyclerView adapter for drawer rows: setItems supplies DrawerItems ids, each row shows the
 * matching title, and a tap forwards the id to the listener.
 */
package com.zentetro.kknet.drawer.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentetro.kknet.R;
import com.zentetro.kknet.drawer.DrawerItemListener;
import com.zentetro.kknet.drawer.DrawerItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏列表，一行显示条目标题
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.Holder> {
    private List<Integer> items = new ArrayList<>();
    private DrawerItemListener itemListener;

    /**
     * Keeps the given list itself and does not notify; callers trigger a refresh after replacing
     * it.
     */
    public void setItems(List<Integer> items) {
        this.items = items;
    }

    public void setItemListener(DrawerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_drawer root must be a TextView, as it is cast and used as the whole row.
        return new Holder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int itemId = items.get(position);
        holder.title.setText(titleOf(itemId));
        // The listener is read at click time, so one set after binding still receives taps; with
        // none, taps do nothing.
        holder.title.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(itemId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any id other than SHARE or FEEDBACK, including NOTIFY, gets the notify title.
     */
    private static int titleOf(int itemId) {
        switch (itemId) {
            case DrawerItems.SHARE:
                return R.string.pages_drawer_share;
            case DrawerItems.FEEDBACK:
                return R.string.pages_drawer_feedback;
            default:
                return R.string.pages_drawer_notify;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
