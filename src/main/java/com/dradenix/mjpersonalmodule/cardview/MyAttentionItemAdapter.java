package com.dradenix.mjpersonalmodule.cardview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.tool.ImageTool;
import com.dradenix.webview.EventJumpTool;

import java.util.List;

/**
 * The cards the user follows. In list mode (1) a card shows its value beside the title, in grid
 * mode (2) under it. A tap opens the card's service for the city.
 */
public class MyAttentionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MojiConcern.ConcernInfo.Concern> cards;
    private final AreaInfo areaInfo;
    private final OnClearListener clearListener;
    private int mode;

    public MyAttentionItemAdapter(List<MojiConcern.ConcernInfo.Concern> cards, int mode, AreaInfo areaInfo, OnClearListener clearListener) {
        this.cards = cards;
        this.mode = mode;
        this.areaInfo = areaInfo;
        this.clearListener = clearListener;
    }

    public void updateMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == MyAttentionViewControl.LinearMode ? R.layout.personal_attention_item_list : R.layout.personal_attention_item_grid;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, cards.get(position), clearListener, areaInfo);
    }

    /**
     * Shows a card in an item of the card layouts; a tap clears the guide and opens the card's
     * service, for the city area when given.
     */
    static void bind(View item, final MojiConcern.ConcernInfo.Concern card, final OnClearListener clearListener, final AreaInfo area) {
        ((TextView) item.findViewById(R.id.tv_attention_title)).setText(card.getTitle());
        ((TextView) item.findViewById(R.id.tv_attention_value)).setText(card.getValue());
        ImageTool.loadImage((ImageView) item.findViewById(R.id.iv_attention_icon), card.getIconUrl());
        item.setOnClickListener(v -> {
            if (clearListener != null) {
                clearListener.clearGuide();
            }
            EventJumpTool.processJump(card.getLinkType(), card.getLinkSubType(), card.getLinkParam(),
                    area == null ? null : String.valueOf(area.cityId));
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
