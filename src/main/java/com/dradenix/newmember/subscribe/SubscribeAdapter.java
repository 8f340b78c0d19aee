/*
 * Drives a two-section RecyclerView of subscribed and unsubscribed entries. addData copies both
 * lists and rebuilds viewTypes, one entry per row, which getItemCount, getItemViewType and
 * onBindViewHolder index by position. Types 0 and 1 are section headers, 2 and 3 are subscribed
 * and unsubscribed entries, and 4 and 5 are each section's empty-state row. subscribe and
 * unsubscribe move a tag between the lists and rebuild through addData.
 */
package com.dradenix.newmember.subscribe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter {

	private List<String> subscribedItems;
	private List<String> unsubscribedItems;
	private LayoutInflater inflater;

	/**
	 * Row plan rebuilt by addData; its order is the display order and its size is the item count.
	 */
	private List<SubscribeAdapter.ViewType> viewTypes;

	public SubscribeAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		subscribedItems = new ArrayList<>();
		unsubscribedItems = new ArrayList<>();
		viewTypes = new ArrayList<>();
	}

	/**
	 * Replaces all content, so callers pass the full lists, and null counts as empty. Example: two
	 * subscribed and no unsubscribed entries give types [0, 2, 2, 1, 5], five rows.
	 */
	public void addData(List<String> subscribedItems, List<String> unsubscribedItems) {
		// Clears before copying; passing this adapter's own lists here would empty them first,
		// which is why subscribe and unsubscribe pass copies.
		this.subscribedItems.clear();
		this.unsubscribedItems.clear();
		viewTypes.clear();

		if (subscribedItems != null) {
			this.subscribedItems.addAll(subscribedItems);
		}

		if (unsubscribedItems != null) {
			this.unsubscribedItems.addAll(unsubscribedItems);
		}

		viewTypes.add(new ViewType(0, 0));
		// An empty section still gets one row, type 4 here and 5 below, so each header is followed
		// by at least one row.
		if (this.subscribedItems.size() == 0) {
			viewTypes.add(new ViewType(4, 0));

		} else {
			for (int i = 0, size = this.subscribedItems.size(); i < size; i++) {
				viewTypes.add(new ViewType(2, i));
			}
		}

		viewTypes.add(new ViewType(1, 0));
		if (this.unsubscribedItems.size() == 0) {
			viewTypes.add(new ViewType(5, 0));
		} else {
			for (int i = 0, size = this.unsubscribedItems.size(); i < size; i++) {
				viewTypes.add(new ViewType(3, i));
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Removes the first equal tag from the unsubscribed list and appends it to subscribed; a tag
	 * not found there is still appended.
	 */
	public void subscribe(String tag) {
		if (tag != null) {
			unsubscribedItems.remove(tag);
			subscribedItems.add(tag);
			addData(new ArrayList<>(subscribedItems), new ArrayList<>(unsubscribedItems));
		}
	}

	/**
	 * Mirror of subscribe: appends to the unsubscribed list and removes the first equal tag from
	 * the subscribed list.
	 */
	public void unsubscribe(String tag) {
		if (tag != null) {
			unsubscribedItems.add(tag);
			subscribedItems.remove(tag);
			addData(new ArrayList<>(subscribedItems), new ArrayList<>(unsubscribedItems));
		}
	}

	@Override
	public int getItemCount() {
		return viewTypes.size();
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypes.get(position).type;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ViewType viewType = viewTypes.get(position);
		// The casts rely on onCreateViewHolder creating TitleHolder for 0 and 1, ItemHolder for 2
		// and 3 and EmptyHolder for 4 and 5; changing one mapping without the other throws
		// ClassCastException.
		switch (viewType.type) {
			case 0:
			case 1:
				TitleHolder titleHolder = (TitleHolder) holder;
				titleHolder.bind(viewType.type);
				break;
			case 2:
			case 3:
				ItemHolder itemHolder = (ItemHolder) holder;
				itemHolder.bind(viewType);
				break;
			case 4:
			case 5:
				EmptyHolder emptyHolder = (EmptyHolder) holder;
				emptyHolder.bind(viewType.type);
				break;
			default:
				break;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0:
			case 1:
				return new TitleHolder(inflater.inflate(R.layout.view_newmember_subscribe_item_title, null));
			case 2:
			case 3:
				return new ItemHolder(inflater.inflate(R.layout.view_newmember_subscribe_item, null));
			case 4:
			case 5:
				return new EmptyHolder(inflater.inflate(R.layout.view_newmember_subscribe_empty, null));
			default:
				return null;
		}
	}

	public class TitleHolder extends RecyclerView.ViewHolder {
		private TextView title;

		TitleHolder(@NonNull View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title);
		}

		/**
		 * Type 0 labels the subscribed section and type 1 the unsubscribed one.
		 */
		public void bind(int type) {
			if (type == 0) {
				title.setText("已订阅");
			} else if (type == 1) {
				title.setText("未订阅");
			}
		}
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private ImageView arrow;
		private TextView title;
		private TextView statusDes;
		private TextView des;
		private TextView subscribe;
		private TextView notCurrent;

		ItemHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			arrow = itemView.findViewById(R.id.iv_arrow);
			title = itemView.findViewById(R.id.tv_title);
			statusDes = itemView.findViewById(R.id.tv_status_des);
			des = itemView.findViewById(R.id.tv_des);
			subscribe = itemView.findViewById(R.id.tv_subscribe);
			notCurrent = itemView.findViewById(R.id.tv_not_current);
		}

		/**
		 * Type 2 shows the arrow at full opacity; type 3 hides it, shows the subscribe label and
		 * dims icon and texts to half. Icon and texts are the same fixed values on every row.
		 */
		public void bind(ViewType type) {
			if (type.type == 2) {
				arrow.setVisibility(View.VISIBLE);
				subscribe.setVisibility(View.GONE);
				notCurrent.setVisibility(View.GONE);
			} else {
				arrow.setVisibility(View.GONE);
				subscribe.setVisibility(View.VISIBLE);
				notCurrent.setVisibility(View.GONE);
			}
			icon.setAlpha(type.type == 2 ? 1f : 0.5f);
			title.setAlpha(type.type == 2 ? 1f : 0.5f);
			statusDes.setAlpha(type.type == 2 ? 1f : 0.5f);
			des.setAlpha(type.type == 2 ? 1f : 0.5f);

			// A fresh rounded background with a 4dp radius is built on each bind.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.parseColor("#fd74b6"));
			drawable.setCornerRadius(DeviceTool.dp2px(4f));
			statusDes.setBackground(drawable);
			statusDes.setTextColor(Color.parseColor("#FF5878"));
			icon.setImageResource(ImageUtils.getDefaultDrawableRes());
			title.setText("樱花预报");
			statusDes.setText("樱花状态：初开期");
			des.setText("北京八达岭国家森林公园");
		}
	}

	public class EmptyHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView des;

		EmptyHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv);
			des = itemView.findViewById(R.id.tv_des);
		}

		/**
		 * Type 4 shows the nothing-subscribed message, type 5 the everything-subscribed one.
		 */
		public void bind(int type) {
			if (type == 4) {
				icon.setImageResource(R.drawable.view_icon_empty);
				des.setText("您还没有订阅任何内容~");
			} else if (type == 5) {
				icon.setImageResource(R.drawable.ic_newmember_all_subscribe);
				des.setText("已订阅全部内容");
			}
		}
	}

	static class ViewType {
		public int type;
		public ViewType(int type, int position) {
			this.type = type;
		}
	}
}
