/*
 * Bundles references to the blood sugar screen's views in one object: the root layout, the ad
 * banner, the header images, the history and monitor layouts, the time and unit texts, and
 * wrappers for the add and edit panels. Every field is final and is set only by the constructor,
 * in the order its parameters list them.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

/**
 * The views of activity_blood_sugar, checked and looked up once by BloodSugarActivity.onCreate.
 */
public final class ActivityBloodSugarBinding {
    public final RelativeLayout rootView;
    public final AdView adView;
    /**
     * This wrapper carries only a kind and the panel's listener target, not the panel's individual
     * views.
     */
    public final DialogAddBinding dialogAdd;
    /**
     * Like dialogAdd, this holds only the edit panel's listener target and a kind.
     */
    public final DialogEditBinding dialogEdit;
    public final ImageView ivCnt001;
    public final ImageView ivCnt010;
    public final ImageView ivCnt100;
    public final ImageView ivCntDot;
    public final ImageView ivInfoBtn;
    public final ImageView ivPlus;
    public final ImageView ivStatistic;
    public final ImageView ivUnit;
    public final LinearLayout llContentList;
    public final LinearLayout llMonitor;
    public final TextView tvHbA1c;
    public final TextView tvMonitorDate;
    public final TextView tvMonitorTime;
    public final TextView tvUnit;

    /**
     * Parameters are stored as given, with no checks here, so any test for missing views has to
     * happen before this call.
     */
    public ActivityBloodSugarBinding(RelativeLayout rootView, AdView adView, DialogAddBinding dialogAdd,
            DialogEditBinding dialogEdit, ImageView ivCnt001, ImageView ivCnt010, ImageView ivCnt100,
            ImageView ivCntDot, ImageView ivInfoBtn, ImageView ivPlus, ImageView ivStatistic, ImageView ivUnit,
            LinearLayout llContentList, LinearLayout llMonitor, TextView tvHbA1c, TextView tvMonitorDate,
            TextView tvMonitorTime, TextView tvUnit) {
        this.rootView = rootView;
        this.adView = adView;
        this.dialogAdd = dialogAdd;
        this.dialogEdit = dialogEdit;
        this.ivCnt001 = ivCnt001;
        this.ivCnt010 = ivCnt010;
        this.ivCnt100 = ivCnt100;
        this.ivCntDot = ivCntDot;
        this.ivInfoBtn = ivInfoBtn;
        this.ivPlus = ivPlus;
        this.ivStatistic = ivStatistic;
        this.ivUnit = ivUnit;
        this.llContentList = llContentList;
        this.llMonitor = llMonitor;
        this.tvHbA1c = tvHbA1c;
        this.tvMonitorDate = tvMonitorDate;
        this.tvMonitorTime = tvMonitorTime;
        this.tvUnit = tvUnit;
    }
}
