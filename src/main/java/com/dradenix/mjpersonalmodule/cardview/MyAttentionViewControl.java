/*
 * Renders the signed-in user's followed services as a list or a two-column grid, with a login
 * prompt when signed out and an add prompt when the list is empty. Binding first picks which of
 * these three panels is visible, then builds a fresh adapter and attaches it only if the list
 * panel is showing. The layout mode is read from PersonalServicePrefer when the view is created
 * and written back on every toggle. One-time guide bubbles record in the same preferences that
 * they were shown.
 */
package com.dradenix.mjpersonalmodule.cardview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjpersonalmodule.PersonalServicePrefer;
import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

public class MyAttentionViewControl extends MJViewControl<List<MojiConcern.ConcernInfo.Concern>> implements View.OnClickListener {

    private RecyclerView attentionListView;

    private LinearLayout unLoginLayout;

    private RelativeLayout emptyLayout;

    private ImageView listModeButton;

    private ImageView gridModeButton;

    /**
     * Holds LinearMode or GridMode; the layout and highlight code treat any value other than
     * LinearMode as grid.
     */
    private int mode;

    /**
     * These values are what gets saved in PersonalServicePrefer as the current mode, so changing
     * them changes the meaning of modes already saved.
     */
    public static int LinearMode = 1;

    public static int GridMode = 2;

    private MyAttentionItemAdapter adapter;

    private ImageView editButton;

    private TextView addGuideText;

    private TextView editGuideText;

    /**
     * Passed to each new adapter at bind time, so it must be set before onBindViewData to reach
     * the items.
     */
    private OnClearListener clearListener;

    private Context context;

    private AreaInfo getLocationArea() {
        return MJAreaManager.getLocationArea();
    }

    /**
     * 清除新手引导
     */
    public void clearGuide() {
        if (addGuideText.getVisibility() == View.VISIBLE) {
            addGuideText.setVisibility(View.GONE);
        }
        if (editGuideText.getVisibility() == View.VISIBLE) {
            editGuideText.setVisibility(View.GONE);
        }
    }

    public MyAttentionViewControl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.personal_main_my_attention_item;
    }

    @Override
    public void onClick(View v) {
        // Any tap on the card's controls dismisses both guide bubbles first.
        clearGuide();
        int i = v.getId();
        if (i == R.id.iv_my_attention_list) {
            // The mode is saved before the button swap and relayout, so it survives re-creation of
            // the view.
            mode = LinearMode;
            PersonalServicePrefer.getInstance().setCurrentMode(mode);
            highlightMode(mode);
            updateLayoutManager();

        } else if (i == R.id.iv_my_attention_grid) {
            mode = GridMode;
            PersonalServicePrefer.getInstance().setCurrentMode(mode);
            highlightMode(mode);
            updateLayoutManager();

        } else if (i == R.id.iv_attention_list_edit) {
            MJRouter.getInstance().build("personal/edit").start();

        } else if (i == R.id.personal_service_login) {
            // The login tap is reported as a statistics event before routing to the login page.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_LOGIN_CK, "0");
            MJRouter.getInstance().build("login/snsCode").start();

        } else if (i == R.id.mAttentionNull) {
            MJRouter.getInstance().build("personal/edit").start();

        }
    }

    @Override
    protected void onCreatedView(View view) {
        editButton = view.findViewById(R.id.iv_attention_list_edit);
        editButton.setOnClickListener(this);
        listModeButton = view.findViewById(R.id.iv_my_attention_list);
        listModeButton.setOnClickListener(this);
        gridModeButton = view.findViewById(R.id.iv_my_attention_grid);
        gridModeButton.setOnClickListener(this);
        attentionListView = view.findViewById(R.id.mAttentionListView);
        attentionListView.setNestedScrollingEnabled(false);
        unLoginLayout = view.findViewById(R.id.mAttentionUnLogin);
        emptyLayout = view.findViewById(R.id.mAttentionNull);
        addGuideText = view.findViewById(R.id.add_service_guide_text);
        editGuideText = view.findViewById(R.id.edit_service_guide_text);
        TextView loginButton = view.findViewById(R.id.personal_service_login);
        loginButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.shape_rectangle_blue_r4));
        loginButton.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        // Restores the saved mode; the layout manager is not set here but on the first bind, which
        // reads this field.
        mode = PersonalServicePrefer.getInstance().getCurrentMode();
        highlightMode(mode);
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    private void refreshAttentionList(List<MojiConcern.ConcernInfo.Concern> cityCards) {
        // The signed-out state overrides any list content, and the toolbar is hidden because there
        // is nothing to edit or lay out.
        if (!AccountProvider.getInstance().isLogin()) {
            unLoginLayout.setVisibility(View.VISIBLE);
            attentionListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            updateToolbar(false);
        } else if (cityCards != null && !cityCards.isEmpty()) {
            // The flag is written as soon as the bubble is shown, so it is not shown again even if
            // it was never tapped.
            if (!PersonalServicePrefer.getInstance().isEditGuideShow()) {
                editGuideText.setVisibility(View.VISIBLE);
                editGuideText.setOnClickListener(v -> editGuideText.setVisibility(View.GONE));
                PersonalServicePrefer.getInstance().setEditGuideShow();
            }
            attentionListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.GONE);
            updateToolbar(true);
        } else {
            if (!PersonalServicePrefer.getInstance().isAddGuideShow()) {
                addGuideText.setVisibility(View.VISIBLE);
                addGuideText.setOnClickListener(v -> addGuideText.setVisibility(View.GONE));
                PersonalServicePrefer.getInstance().setAddGuideShow();
            }
            emptyLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            attentionListView.setVisibility(View.GONE);
            updateToolbar(false);
        }
    }

    /**
     * Runs after a mode toggle. A new manager is created each time, and the adapter is told the
     * mode and re-attached so its items rebind in the new style. Until the first non-empty bind
     * the adapter is null, and only the manager changes.
     */
    private void updateLayoutManager() {
        RecyclerView.LayoutManager manager = null;
        if (mode == LinearMode) {
            manager = new LinearLayoutManager(context);
        } else {
            // Grid mode uses two columns.
            manager = new GridLayoutManager(context, 2);
        }
        attentionListView.setLayoutManager(manager);
        if (adapter != null) {
            adapter.updateMode(mode);
            attentionListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onBindViewData(List<MojiConcern.ConcernInfo.Concern> cityCards) {

        // Visibility must be decided first, because whether the adapter is attached below depends
        // on the list panel being visible.
        refreshAttentionList(cityCards);
        if (cityCards != null && !cityCards.isEmpty()) {
            // For a null or empty list no adapter is built, so any earlier adapter stays in the
            // field.
            adapter = new MyAttentionItemAdapter(cityCards, mode, getLocationArea(), clearListener);
            // When signed out the list is hidden, so the adapter is stored but not attached.
            if (attentionListView.getVisibility() == View.VISIBLE) {
                RecyclerView.LayoutManager manager = null;
                if (mode == LinearMode) {
                    manager = new LinearLayoutManager(context);
                } else {
                    manager = new GridLayoutManager(context, 2);
                }
                attentionListView.setLayoutManager(manager);
                attentionListView.setAdapter(adapter);
            }
        }
    }

    /**
     * 设置编辑按钮和切换模式按钮的显隐
     */
    private void updateToolbar(boolean show) {
        // The mode buttons are shown only together with the edit button, which happens only when a
        // non-empty list is displayed.
        editButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            highlightMode(mode);
        } else {
            listModeButton.setVisibility(View.GONE);
            gridModeButton.setVisibility(View.GONE);
        }
    }

    private void highlightMode(int mode) {
        // Only the button for the other mode is shown. In linear mode the grid button appears, and
        // in grid mode the list button appears, so each tap switches modes.
        if (mode == LinearMode) {
            gridModeButton.setVisibility(View.VISIBLE);
            listModeButton.setVisibility(View.GONE);
        } else {
            gridModeButton.setVisibility(View.GONE);
            listModeButton.setVisibility(View.VISIBLE);
        }
    }
}
