/*
 * Shows the share of each of four allergy incident levels as a pie chart with whole-number percent
 * labels, plus today's date. An operation banner is fetched for the current area and hidden when
 * none exists. A feedback dialog opens from a button. setCityId must be called after
 * onCreatedView, which creates the dialog, and before onBindViewData, which needs the area to
 * request the banner.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.view.ChartData;
import com.dradenix.mjallergy.view.JerryChartView;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.webview.EventJumpTool;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyPieForcastView extends MJViewControl<AllergyMainBean> implements View.OnClickListener{
	private JerryChartView pieChart;

	private TextView dateView;
	private TextView wuPercent;
	private TextView nanshouLightPercent;
	private TextView nanshouPercent;
	private TextView nanshouHardPercent;

	private ImageView bannerView;
	private View bannerDivider;
	private AreaInfo area;

	/**
	 * Shares as fractions for the chart and as whole percents for the labels. The fourth entry of
	 * each is the remainder, so the chart sums to 1 and the labels to 100.
	 */
	private float[] percents = new float[4];
	private int[] percentValues = new int[4];
	/**
	 * Segment colours, in the same order as the four incident shares and labels.
	 */
	private int[] colors = {Color.parseColor("#34BA21"), Color.parseColor("#FFB727"), Color.parseColor("#FE8729"), Color.parseColor("#F15C50")};

	private MJActivity activity;

	private AllergyFeedDialog feedDialog;

	public AllergyPieForcastView(Context context) {
		super(context);
		// The context must be an MJActivity, which supplies the fragment manager for the feedback
		// dialog; any other context fails this cast.
		this.activity = (MJActivity) context;
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_percent_pie;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever Utils.canClick() returns false.
		if (!Utils.canClick()) {
			return;
		}
		if (v.getId() == R.id.feedback_allergy) {
			EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_FEEDBACK_CLICK);
			FragmentManager fm = activity.getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("allergyFeedback");
			// A feedback dialog already showing under this tag is dismissed first, so showing
			// again leaves one dialog with the tag.
			if (fragment instanceof DialogFragment) {
				DialogFragment df = (DialogFragment) fragment;
				df.dismissAllowingStateLoss();
			}
			feedDialog.show(fm, "allergyFeedback");
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_ALERT_SW);
		}
	}

	@Override
	protected void onCreatedView(View view) {
		pieChart = (JerryChartView) view.findViewById(R.id.pie_view);
		dateView = (TextView) view.findViewById(R.id.pie_date);
		wuPercent = (TextView) view.findViewById(R.id.wu_percent);
		nanshouLightPercent = (TextView) view.findViewById(R.id.nanshou_light_percent);
		nanshouPercent = (TextView) view.findViewById(R.id.nanshou_percent);
		nanshouHardPercent = (TextView) view.findViewById(R.id.nanshou_hard_percent);
		TextView feedbackAllergy = (TextView) view.findViewById(R.id.feedback_allergy);
		feedbackAllergy.setOnClickListener(this);
		bannerView = (ImageView) view.findViewById(R.id.allergy_banner);
		bannerDivider = view.findViewById(R.id.allergy_banner_divide);

		feedDialog = new AllergyFeedDialog();
	}

	/**
	 * Also gives the feedback dialog the area's city id.
	 */
	public void setCityId(AreaInfo area) {
		this.area = area;
		feedDialog.setCityID(area.cityId);
	}

	/**
	 * Without an area no banner request is made, and the banner keeps its layout visibility.
	 */
	private void requestBanner() {
		if (area == null) {
			return;
		}
		OperationEventManager.getInstance().
				requestEventUpdate(area, OperationEventPage.P_ALLERGY.getPageStr(), new OperationEventUpdateListener() {
					@Override
					public void onFailure() {
						bannerView.setVisibility(View.GONE);
						bannerDivider.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess() {
						final OperationEvent bannerEvent = OperationEventManager.getInstance()
								.getEventByPosition(new OperationEventPosition(area.cityId,
										OperationEventPage.P_ALLERGY, OperationEventRegion.R_ALLERGY_BANNER));
						// The banner and divider are shown only when the area has a banner event.
						// The click opens that event's link, and the image is loaded into the
						// banner.
						if (bannerEvent != null) {
							bannerView.setVisibility(View.VISIBLE);
							bannerDivider.setVisibility(View.VISIBLE);
							bannerView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EventManager.getInstance()
											.notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_BANNER_CK);
									EventJumpTool.processJump(bannerEvent.link_type,
											bannerEvent.link_sub_type, bannerEvent.link_param);
								}
							});
							Picasso.get().load(bannerEvent.picture_path).into(bannerView);
						} else {
							bannerView.setVisibility(View.GONE);
							bannerDivider.setVisibility(View.GONE);
						}
					}
				});
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onBindViewData(AllergyMainBean bean) {
		requestBanner();
		List<AllergyMainBean.IncidentPercent> incidentPercents= bean.mIncidentPercent;
		// US locale keeps a dot as the decimal separator so Float.valueOf can parse the text. With
		// at most two fraction digits, 0.34567 becomes "0.35", which gives 0.35 and 35%.
		NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.US);
		numberInstance.setMaximumFractionDigits(2);
		try {
			for (int index = 0; index < incidentPercents.size(); index++) {
				AllergyMainBean.IncidentPercent model = incidentPercents.get(index);
				percents[index] = Float.valueOf(numberInstance.format(model.percent));
				percentValues[index] = (int) (percents[index] * 100);
			}
			//最后一项取剩余的占比
			percents[3] = 1 - percents[0] - percents[1] - percents[2];
			// For example, 35 + 20 + 15 leaves 30 for the last label.
			percentValues[3] = 100 - percentValues[0] - percentValues[1] - percentValues[2];
		} catch (Exception e) {
			MJLogger.e("AllergyPieForcastView", e);
		}

		List<ChartData> data = new ArrayList<>();
		data.add(new ChartData(colors[0], percents[0], 0, false));
		data.add(new ChartData(colors[1], percents[1], 0, false));
		data.add(new ChartData(colors[2], percents[2], 0, false));
		data.add(new ChartData(colors[3], percents[3], 0, false));
		wuPercent.setText(String.format("%d%%", percentValues[0]));
		nanshouLightPercent.setText(String.format("%d%%", percentValues[1]));
		nanshouPercent.setText(String.format("%d%%", percentValues[2]));
		nanshouHardPercent.setText(String.format("%d%%", percentValues[3]));
		pieChart.setData(data);

		//月份比实际小1
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Only the day is zero-padded, so 5 March shows as "3月05日".
		dateView.setText(String.format("%s月%s日", month, date < 10 ? "0" + date : date + ""));
	}

}
