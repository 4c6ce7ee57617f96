package com.meldevo.mtmews.county.activity;

import android.app.Activity;

/**
 * 堤防巡查
 */
public class InspectionActivity extends Activity {
}
