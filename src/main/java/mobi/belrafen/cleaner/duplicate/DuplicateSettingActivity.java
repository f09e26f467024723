/*
 * Reads the stored scan type, checks the matching radio button, and only then attaches the change
 * listener. Each change made by the user writes the new code to preferences and calls
 * ScanScheduler to set the alarm. The preferences singleton is initialized here before use,
 * because getInstance returns only what initializeInstance stored. The toolbar's home button and
 * the back key share one path that finishes the screen with a fade.
 */
package mobi.belrafen.cleaner.duplicate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.ScanScheduler;
import mobi.belrafen.cleaner.duplicate.utils.ScanSchedulerReceiver;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

/**
 * Lets the user pick how often the duplicate scan runs by itself. The choice is stored as a
 * ScheduleScanType code and the alarm is set again right away.
 */
public class DuplicateSettingActivity extends AppCompatActivity
{
    TextView txt_actionTitle;
    ActionBar actionBar;
    Typeface app_font_type;

    StoredPreferencesValue pref_manager;
    RadioGroup radio_schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_setting);

        // The font is loaded before setupActionbar, which applies it to the title.
        app_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.app_font_path);
        setupActionbar();

        // initializeInstance keeps any instance that already exists, so calling it on each create
        // leaves the first instance in place.
        StoredPreferencesValue.initializeInstance(this);
        pref_manager = StoredPreferencesValue.getInstance();

        radio_schedule = (RadioGroup) findViewById(R.id.setting_radio_group);

        // An unset value (0) shows as Never, the same way ScanScheduler treats it.
        int scan_type = pref_manager.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);

        // The stored value is compared against each type's code; any code that matches none of the
        // three falls through to Never.
        if (scan_type == AppUtils.ScheduleScanType.DAILY.getScanType())
        {
            radio_schedule.check(R.id.setting_radio_daily);
        }
        else if (scan_type == AppUtils.ScheduleScanType.WEEKLY.getScanType())
        {
            radio_schedule.check(R.id.setting_radio_weekly);
        }
        else if (scan_type == AppUtils.ScheduleScanType.MONTHLY.getScanType())
        {
            radio_schedule.check(R.id.setting_radio_monthly);
        }
        else
        {
            radio_schedule.check(R.id.setting_radio_never);
        }

        // Set after the initial check so opening the screen does not store or reschedule anything.
        radio_schedule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The type starts as NEVER, so the Never button, or any id not tested below,
                // stores the NEVER code.
                AppUtils.ScheduleScanType type = AppUtils.ScheduleScanType.NEVER;

                if (checkedId == R.id.setting_radio_daily)
                {
                    type = AppUtils.ScheduleScanType.DAILY;
                }
                else if (checkedId == R.id.setting_radio_weekly)
                {
                    type = AppUtils.ScheduleScanType.WEEKLY;
                }
                else if (checkedId == R.id.setting_radio_monthly)
                {
                    type = AppUtils.ScheduleScanType.MONTHLY;
                }

                // The new code is written before the scheduler call, which receives only the
                // context and the receiver class.
                pref_manager.setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, type.getScanType());
                ScanScheduler.setScheduleScan(DuplicateSettingActivity.this, ScanSchedulerReceiver.class);
            }
        });
    }

    private void setupActionbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText("Settings");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the toolbar's own TextView shows the title in the
        // app font.
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            BackScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called; BackScreen finishes the activity itself and adds the
        // fade transition.
        BackScreen();
    }

    private void BackScreen()
    {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
