package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.member.R;
import com.dradenix.tool.ImageTool;

/**
 * One row type of the member pages: makes its view holder and binds the data it was given (D).
 * source is the entry the page was opened from, for statistics.
 */
public abstract class AbsHomePresenter<C extends MJPresenter.ICallback, D> extends MJPresenter<C> {
    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected final int mSource;
    protected D mData;

    public AbsHomePresenter(Context context, C callback, int source) {
        super(callback);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSource = source;
    }

    public void setData(D data) {
        mData = data;
    }

    /**
     * A row of the shared row layout: a title and the cards that addCard puts in it.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_row, parent, false)) {
        };
    }

    /**
     * Adds a card (picture, title, description) of the shared card layout to a row.
     */
    protected View addCard(ViewGroup container, String pictureUrl, String title, String desc) {
        View card = mLayoutInflater.inflate(R.layout.view_newmember_home_card, container, false);
        bindCard(card, pictureUrl, title, desc);
        card.findViewById(R.id.tv_des).setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        container.addView(card);
        return card;
    }

    /**
     * Shows a picture, title and description in a card of the shared card layout.
     */
    public static void bindCard(View card, String pictureUrl, String title, String desc) {
        ImageTool.loadImage((ImageView) card.findViewById(R.id.iv_picture), pictureUrl);
        ((TextView) card.findViewById(R.id.tv_title)).setText(title);
        ((TextView) card.findViewById(R.id.tv_des)).setText(desc);
    }

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder);
}
