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
import com.dradenix.webview.EventJumpTool;

import java.util.List;

/**
 * The cards the user follows. In list mode (1) a card shows its value beside the title, in grid
 * mode (2) under it. A tap opens the card's service for the city.
 */
public class MyAttentionItemAdapter extends RecyclerView.Adapter<MyAttentionItemAdapter.CardHolder> {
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
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == MyAttentionViewControl.LinearMode ? R.layout.personal_attention_item_list : R.layout.personal_attention_item_grid;
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        final MojiConcern.ConcernInfo.Concern card = cards.get(position);
        holder.title.setText(card.getTitle());
        holder.value.setText(card.getValue());
        com.dradenix.tool.ImageTool.loadImage(holder.icon, card.getIconUrl());
        holder.itemView.setOnClickListener(v -> {
            if (clearListener != null) {
                clearListener.clearGuide();
            }
            String param = card.getLinkParam();
            if (card.getLinkType() == EventJumpTool.LINK_TYPE_NATIVE && areaInfo != null) {
                param += (param.contains("?") ? "&" : "?") + "city_id=" + areaInfo.cityId;
            }
            EventJumpTool.processJump(card.getLinkType(), card.getLinkSubType(), param);
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView value;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_attention_icon);
            title = itemView.findViewById(R.id.tv_attention_title);
            value = itemView.findViewById(R.id.tv_attention_value);
        }
    }
}
