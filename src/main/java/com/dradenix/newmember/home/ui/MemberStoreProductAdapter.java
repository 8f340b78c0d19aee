package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.tool.ImageTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of the member mall, one card each. A card carries its product's link under R.id.id_tag
 * for the click listener.
 */
public class MemberStoreProductAdapter extends RecyclerView.Adapter<MemberStoreProductAdapter.ProductHolder> {
    private final LayoutInflater inflater;
    private final List<MemberGoods> products = new ArrayList<>();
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
        products.clear();
        if (goods != null) {
            products.addAll(goods);
        }
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductHolder(inflater.inflate(R.layout.view_newmember_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {
        MemberGoods goods = products.get(position);
        ImageTool.loadImage(holder.picture, goods.picture_url);
        holder.name.setText(goods.name);
        holder.price.setText(goods.price);
        holder.itemView.setTag(R.id.id_tag, goods.link);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView price;

        ProductHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_picture);
            name = itemView.findViewById(R.id.tv_title);
            price = itemView.findViewById(R.id.tv_des);
        }
    }
}
