package com.dradenix.pickerview.adapter;

/**
 * The whole numbers minValue..maxValue, shown with a unit such as "年" after each. With
 * showNullItem a "-" item follows the last number and stands for "no value" (its item is null).
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    public static final String NULL_ITEM = "-";
    private final int minValue;
    private final int maxValue;
    private final String content;
    private final boolean showNullItem;

    public NumericWheelAdapter(int minValue, int maxValue, String content) {
        this(minValue, maxValue, content, false);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String content, boolean showNullItem) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.content = content == null ? "" : content;
        this.showNullItem = showNullItem;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1 + (showNullItem ? 1 : 0);
    }

    @Override
    public Integer getItem(int index) {
        int value = minValue + index;
        return index >= 0 && value <= maxValue ? value : null;
    }

    @Override
    public String getPickContentText(int index) {
        Integer value = getItem(index);
        return value == null ? NULL_ITEM : value + content;
    }

    public boolean isShowNullItem() {
        return showNullItem;
    }
}
