/*
 * Bundles the HbA1c screen's views: the banner, the history and monitor layouts, the header
 * images, and bindings for the add, edit and statistics panels. Unlike the blood sugar screen's
 * binding, it carries a statistics panel and no unit views. Its add and edit entries are view
 * groups rather than listener targets. All fields are final and are set once by the constructor.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

/**
 * The views of activity_blood_sugar_hba1c, checked and looked up once by
 * BloodSugarHbA1cActivity.onCreate.
 */
public final class HbA1cActivityBinding {
    public final RelativeLayout rootView;
    public final AdView adView;
    /**
     * AddDialogBinding's own fields are mutable and filled after construction, while the edit and
     * statistics bindings arrive complete.
     */
    public final AddDialogBinding dialogAddHba1c;
    public final EditDialogBinding dialogEditHba1c;
    public final StatisticDialogBinding dialogStatistic;
    public final ImageView ivCnt001;
    public final ImageView ivCnt010;
    public final ImageView ivCnt100;
    public final ImageView ivCntDot;
    public final ImageView ivInfoBtn;
    public final ImageView ivPlus;
    public final ImageView ivStatistic;
    public final LinearLayout llContentList;
    public final LinearLayout llMonitor;
    /**
     * Typed as ImageView, not TextView, so code using it must treat it as an image.
     */
    public final ImageView tvClose;
    public final TextView tvMonitorDate;
    public final TextView tvMonitorTime;

    public HbA1cActivityBinding(RelativeLayout rootView, AdView adView, AddDialogBinding dialogAddHba1c,
            EditDialogBinding dialogEditHba1c, StatisticDialogBinding dialogStatistic, ImageView ivCnt001,
            ImageView ivCnt010, ImageView ivCnt100, ImageView ivCntDot, ImageView ivInfoBtn, ImageView ivPlus,
            ImageView ivStatistic, LinearLayout llContentList, LinearLayout llMonitor, ImageView tvClose,
            TextView tvMonitorDate, TextView tvMonitorTime) {
        this.rootView = rootView;
        this.adView = adView;
        this.dialogAddHba1c = dialogAddHba1c;
        this.dialogEditHba1c = dialogEditHba1c;
        this.dialogStatistic = dialogStatistic;
        this.ivCnt001 = ivCnt001;
        this.ivCnt010 = ivCnt010;
        this.ivCnt100 = ivCnt100;
        this.ivCntDot = ivCntDot;
        this.ivInfoBtn = ivInfoBtn;
        this.ivPlus = ivPlus;
        this.ivStatistic = ivStatistic;
        this.llContentList = llContentList;
        this.llMonitor = llMonitor;
        this.tvClose = tvClose;
        this.tvMonitorDate = tvMonitorDate;
        this.tvMonitorTime = tvMonitorTime;
    }
}
