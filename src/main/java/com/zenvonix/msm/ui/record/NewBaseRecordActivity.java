package com.zenvonix.msm.ui.record;

import android.app.Activity;
import android.os.Bundle;

import com.zenvonix.msm.ui.base.BaseActivity;

/**
 * Base of the record screens that list one day's records.
 */
public class NewBaseRecordActivity extends BaseActivity {

    /** This screen, for starting further screens from its listeners. */
    protected Activity context;
    /** The day whose records are listed (a DateFormats.dateFormat string). */
    protected String dateDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}
