/*
 * Drives a collapsible picker for historical typhoon tracks: the user picks a year, then a typhoon
 * from that year, then confirms to add it to a tag strip of at most three queries. Year and
 * typhoon data come from outside through setYearList and setTyphoonList. Each setter opens its
 * wheel dialog when handed a non-empty list. When either list is empty, the matching tap asks the
 * listener for data instead. Choosing a new year clears the typhoon choice and list. queryList and
 * the tag views in labelLayout are added and removed together, and every add, tag tap or delete is
 * reported to the listener by typhoon code.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.LabelLayout;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogSingleWheelControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 台风历史轨迹查询控件
 * @File: com.dradenix.mjweather.typhoon.newversion.TyphoonQueryView.java
 */
public class TyphoonQueryView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for building the wheel dialogs and inflating tag views, which happen long after
     * construction.
     */
    private Context context;
    private TextView yearText, typhoonNumberText, expandToggleText;
    private ImageView expandToggleIcon;
    private ExpandableLayout expandLayout;
    private LabelLayout labelLayout;
    private TextView queryButton;//查询按钮
    private OnTyphoonQueryView onTyphoonQueryViewListener;//点击时间和台风编号后的回调
    /**
     * typhoonCodeNameList holds display strings in the same order as typhoonList, so a wheel index
     * can be mapped back to its CodeAndNames entry.
     */
    private List<String> yearList, typhoonCodeNameList;
    /**
     * queryList is newest first, matching the child order of labelLayout, because addTyphoonTab
     * inserts into both at index 0.
     */
    private List<TyphoonCondition.CodeAndNames> typhoonList, queryList;//存储台风列表,查询列表(最多存储3个台风编号信息)
    /**
     * An empty string means nothing is chosen; the typhoon-number tap refuses to continue while
     * selectedYear is empty.
     */
    private String selectedYear, selectedTyphoonName;
    private TyphoonCondition.CodeAndNames selectedTyphoonCondition;//选中的一个台风信息
    private MJDialog yearDialog, typhoonDialog;


    public TyphoonQueryView(Context context) {
        this(context, null);
    }

    public TyphoonQueryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaching to this LinearLayout makes the inflated views its children, so bindViews can
        // find them afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.view_typhoon_query, this, true);
        // The lists are created before any click or setter can reach them; the setters only
        // replace them with non-empty lists, so they stay non-null.
        initLists();
        bindViews(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_expand_toggle) {
            //展开收起
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_EXPAND_CK);
            // Only the panel state flips here; the toggle text and arrow are updated by the status
            // listener set in bindViews.
            expandLayout.toggle();
        } else if (id == R.id.layout_select_year) {
            //年份选择
            if (yearList != null && !yearList.isEmpty()) {
                // Years already loaded: open the wheel directly; otherwise the listener is asked
                // to fetch them, and setYearList opens the wheel once it gets data.
                showYearWheel();
            } else {
                //没拿到年份数据，重新请求
                if (onTyphoonQueryViewListener != null) {
                    onTyphoonQueryViewListener.onClickYearWheel();
                }
            }
        } else if (id == R.id.layout_select_typhoon_number) {
            //台风编号选择
            if (TextUtils.isEmpty(selectedYear)) {
                ToastUtils.showToast(getContext(), "请先选择一个年份", Toast.LENGTH_SHORT);
                return;
            }
            if (typhoonCodeNameList != null && !typhoonCodeNameList.isEmpty()) {
                showTyphoonWheel();
            } else {
                //没有拿到台风列表重新请求
                if (onTyphoonQueryViewListener != null) {
                    onTyphoonQueryViewListener.onClickTyphoonWheel(selectedYear);
                }
            }
        } else if (id == R.id.tv_query) {
            //确定按钮
            expandLayout.close();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_COMFIRM_CK);
            // Matching uses CodeAndNames.equals; a repeat pick adds no tag but still triggers
            // onQueryBtn, so the board shows that typhoon again.
            if (queryList.contains(selectedTyphoonCondition)) {
                //如果已经添加过这个台风编号,弹出提示并直接请求该台风信息
                ToastUtils.showToast(getContext(), "该台风已在您的查询列表中", Toast.LENGTH_SHORT);
                if (onTyphoonQueryViewListener != null) {
                    onTyphoonQueryViewListener.onQueryBtn(selectedTyphoonCondition.typhoon_code);
                }
            } else {
                //没添加过,只能最多添加3个
                if (queryList.size() >= 3) {
                    ToastUtils.showToast(getContext(), "您最多只能选择3个台风哦~请删除部分已选择的台风~", Toast.LENGTH_SHORT);
                } else {
                    //可添加
                    addTyphoonTab(selectedTyphoonCondition);
                    if (onTyphoonQueryViewListener != null) {
                        onTyphoonQueryViewListener.onQueryBtn(selectedTyphoonCondition.typhoon_code);
                    }
                }
            }
        }
    }


    /**
     * 将View置为初始状态
     */
    public void resetView() {
        // Returns data and text to the first-open state so the next year tap requests years again.
        yearList.clear();
        typhoonList.clear();
        queryList.clear();
        typhoonCodeNameList.clear();
        selectedYear = "";
        selectedTyphoonName = "";
        yearText.setText("年份");
        typhoonNumberText.setText("台风编号");
        // The label and arrow are set directly here as well as through expand(), so they read
        // expanded even if no status callback fires.
        expandToggleText.setText("收起");
        expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
        expandLayout.expand();
        // Stays disabled until a typhoon is picked again from a fresh list.
        queryButton.setEnabled(false);
        // Removing every tag view matches the cleared queryList; the strip is hidden as on first
        // open.
        labelLayout.removeAllViews();
        labelLayout.setVisibility(GONE);

    }


    /**
     * 回调
     *
     * @param listener
     */
    public void setOnTyphoonQueryView(OnTyphoonQueryView listener) {
        onTyphoonQueryViewListener = listener;
    }

    /**
     * 设置台风列表，调出台风选择框
     *
     * @param typhoons
     */
    public void setTyphoonList(List<TyphoonCondition.CodeAndNames> typhoons) {
        if (typhoons != null && typhoons.size() > 0) {
            // The caller's list is kept as given, and the display names are rebuilt in the same
            // order, so wheel position i maps to typhoonList.get(i).
            typhoonList = typhoons;
            typhoonCodeNameList.clear();
            for (TyphoonCondition.CodeAndNames codeAndNames : typhoonList) {
                typhoonCodeNameList.add(codeAndNames.getCodeAndName());
            }
            showTyphoonWheel();
        } else {
            // On null or empty input both lists are left unchanged and no wheel opens; tapping the
            // field again retries through onClickTyphoonWheel when no names are stored.
            ToastUtils.showToast(getContext(), "台风编号请求失败，请点击重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置年列表，调出年选择框
     *
     * @param data
     */
    public void setYearList(List<String> data) {
        if (data != null && data.size() > 0) {
            // Stored as given; an empty or null response keeps the old list and only shows a
            // toast.
            yearList = data;
            showYearWheel();
        } else {
            ToastUtils.showToast(getContext(), "年份请求失败，请点击重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 调出年份选择框
     */
    private void showYearWheel() {
        // The current year is passed as the default so reopening the wheel shows the previous
        // choice.
        yearDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(yearList)
                .defauteSelect(selectedYear)
                .title("年份")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl ycontrol = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        // A different year invalidates the old typhoon choice, so the label, name
                        // and button are reset.
                        if (selectedYear != ycontrol.getSelected()) {
                            selectedYear = ycontrol.getSelected();
                            yearText.setText(selectedYear);
                            //年份变化拿原来的台风编号都没效果了
                            typhoonNumberText.setText("台风编号");
                            selectedTyphoonName = "";
                            queryButton.setEnabled(false);
                            // Emptying both lists makes the next typhoon tap fall into the
                            // onClickTyphoonWheel branch and fetch the new year's list.
                            typhoonList.clear();
                            typhoonCodeNameList.clear();
                        }
                    }
                })
                .build();
        // Window layout is adjusted before show so the dialog first appears bottom-anchored and
        // full width.
        adjustDialogWindow(yearDialog);
        yearDialog.show();
    }

    /**
     * 初始化列表
     */
    private void initLists() {
        yearList = new ArrayList<>();
        typhoonList = new ArrayList<>();
        queryList = new ArrayList<>();
        typhoonCodeNameList = new ArrayList<>();
    }

    /**
     * 绑定控件
     *
     * @param view
     */
    private void bindViews(View view) {
        expandLayout = view.findViewById(R.id.v_expand_layout);
        yearText = view.findViewById(R.id.tv_year);
        typhoonNumberText = view.findViewById(R.id.tv_typhoon_number);
        queryButton = view.findViewById(R.id.tv_query);
        queryButton.setEnabled(false);
        view.findViewById(R.id.v_expand_toggle).setOnClickListener(this);
        view.findViewById(R.id.layout_select_year).setOnClickListener(this);
        view.findViewById(R.id.layout_select_typhoon_number).setOnClickListener(this);
        queryButton.setOnClickListener(this);
        expandToggleText = view.findViewById(R.id.tv_expand_toggle);
        expandToggleIcon = view.findViewById(R.id.iv_expand_toggle);
        expandLayout.setOnStatusChangedListener(new ExpandableLayout.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(int state) {
                //状态0：收起
                if (state == 0) {
                    expandToggleText.setText("展开");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    expandToggleText.setText("收起");
                    expandToggleIcon.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        labelLayout = view.findViewById(R.id.view_labellayout);
        labelLayout.setVisibility(View.GONE);
    }


    /**
     * 调出台风编号选择框
     */
    public void showTyphoonWheel() {
        // The wheel shows typhoonCodeNameList and preselects the last chosen name.
        typhoonDialog = new MJDialogSingleWheelControl.Builder(context)
                .pickData(typhoonCodeNameList)
                .defauteSelect(selectedTyphoonName)
                .title("台风编号")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        MJDialogSingleWheelControl tcontrol = (MJDialogSingleWheelControl) dialog.getDialogControl();
                        selectedTyphoonName = tcontrol.getSelected();
                        // The selected index reads typhoonList directly. For example, picking the
                        // third name gives index 2 and typhoonList.get(2), so both lists must keep
                        // the same order.
                        selectedTyphoonCondition = typhoonList.get(tcontrol.getSelectedIndex());
                        // An empty pick leaves the previous label but disables querying.
                        if (TextUtils.isEmpty(selectedTyphoonName)) {
                            queryButton.setEnabled(false);
                        } else {
                            typhoonNumberText.setText(selectedTyphoonName);
                            queryButton.setEnabled(true);
                        }
                    }
                })
                .build();
        adjustDialogWindow(typhoonDialog);
        typhoonDialog.show();
    }


    /**
     * Makes the dialog span the full width at the bottom with wrapped height; it returns without
     * change if the dialog has no window or attributes.
     */
    private void adjustDialogWindow(MJDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        // The edited params only take effect once written back to the window.
        window.setAttributes(attributes);
    }

    /**
     * 添加台风名标签
     *
     * @param condition
     */
    private void addTyphoonTab(TyphoonCondition.CodeAndNames condition) {
        //不添加重复的台风
        if (queryList.contains(condition)) {
            // This repeats the duplicate check in onClick, so the method also refuses duplicates
            // when called from elsewhere.
            return;
        }
        // The first tag makes the strip visible; it is hidden again when the last tag is deleted.
        if (labelLayout.getChildCount() == 0) {
            labelLayout.setVisibility(VISIBLE);
        }
        // Inserting at index 0 in both queryList and labelLayout keeps them in the same order.
        queryList.add(0, condition);
        final View itemView = View.inflate(context, R.layout.view_typhoon_yearname, null);
        TextView nameText = itemView.findViewById(R.id.tv_typhoon_yearname);
        ImageView delText = itemView.findViewById(R.id.iv_delete_typhoon);
        nameText.setText(condition.getCodeAndName());
        labelLayout.addView(itemView, 0);
        // Each tag captures its own condition, so a tap or delete reports that typhoon's code, not
        // the current selection.
        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击台风标签后面board要更换数据
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_TOGGLEPAGES_CK);
                if (onTyphoonQueryViewListener != null) {
                    onTyphoonQueryViewListener.onTyphoonTabClick(condition.typhoon_code);
                }
            }
        });
        delText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses CodeAndNames.equals and frees a slot toward the three-tag limit
                // before the listener hears the deleted code.
                queryList.remove(condition);
                labelLayout.removeView(itemView);
                if (labelLayout.getChildCount() == 0) {
                    labelLayout.setVisibility(GONE);
                }
                if (onTyphoonQueryViewListener != null) {
                    onTyphoonQueryViewListener.onTyphoonTabDel(condition.typhoon_code);
                }
            }
        });
    }


    /**
     * 回调监听，处理数据请求等
     */
    public interface OnTyphoonQueryView {
        //查询按钮回调
        void onQueryBtn(String code);

        //标签回调
        void onTyphoonTabClick(String code);

        //删除台风标签回调
        void onTyphoonTabDel(String code);

        //点击年份
        void onClickYearWheel();

        //点击台风编号
        void onClickTyphoonWheel(String year);
    }

}
