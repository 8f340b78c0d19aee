/*
 * Keeps its own copy of the product list and binds each product to a shared card layout through
 * AbsHomePresenter.bindCard, showing picture, name and price. The owner sets the click listener
 * and fills the list with addData, then must notify the adapter itself.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.newmember.home.presenter.AbsHomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of the member mall, one card each. A card carries its product's link under R.id.id_tag
 * for the click listener.
 */
public class MemberStoreProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<MemberGoods> products = new ArrayList<>();
    /**
     * Handed to each card when it is bound, so a listener set later reaches only the cards bound
     * after that.
     */
    private View.OnClickListener onClickListener;

    public MemberStoreProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Replaces the products; null shows none.
     */
    public void addData(List<MemberGoods> goods) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until the next addData.
        products.clear();
        if (goods != null) {
            products.addAll(goods);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the card view, which needs
        // no fields of its own.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_newmember_home_card, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MemberGoods goods = products.get(position);
        AbsHomePresenter.bindCard(holder.itemView, goods.picture_url, goods.name, goods.price);
        // Tag and listener are set on every bind, so a recycled card never keeps the link of the
        // product it showed before.
        holder.itemView.setTag(R.id.id_tag, goods.link);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
