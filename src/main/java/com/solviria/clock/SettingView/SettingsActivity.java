/*
 * Wires up the settings screen. Seven buttons share one click listener that starts a picker
 * activity, opens an AppDialogs dialog or shares the app. Four check boxes and two seek bars each
 * show a stored preference and write every change back at once. onCreate must set the layout
 * before any view is looked up. Each bind helper fills its view before attaching the listener, so
 * opening the screen writes nothing. The keys match the ones the wallpaper and its tests read.
 */
package com.solviria.clock.SettingView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.AppDialogs;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

/**
 * The launcher and wallpaper settings screen: opens the three pickers and the dialogs, and stores
 * each wallpaper setting through Prefs as soon as it changes.
 */
public class SettingsActivity extends Activity {
    /**
     * One dialog helper for the screen's lifetime, used by the More apps, Rate and Reset date
     * buttons.
     */
    private AppDialogs appDialogs = new AppDialogs();

    /**
     * Shared by every button set up in onCreate; it dispatches on the clicked view's id, and an id
     * with no case does nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_daily_theme:
                    startActivity(new Intent(getApplicationContext(), DailyThemeActivity.class));
                    break;

                case R.id.btn_background:
                    startActivity(new Intent(getApplicationContext(), BGActivity.class));
                    break;

                case R.id.btn_clock:
                    startActivity(new Intent(getApplicationContext(), ClockActivity.class));
                    break;

                case R.id.btn_more_apps:
                    appDialogs.showMoreAppsDialog(SettingsActivity.this);
                    break;

                case R.id.btn_rate:
                    appDialogs.showRateDialog(SettingsActivity.this, getPackageName());
                    break;

                case R.id.btn_reset_date:
                    appDialogs.showResetDateDialog(SettingsActivity.this);
                    break;

                case R.id.btn_share:
                    AppUtils.shareApp(SettingsActivity.this);
                    break;
            }
        }
    };

    /** Shows the stored value with the wallpaper's default and stores each change. */
    private void bindCheckBox(int id, final String key, boolean defValue) {
        CheckBox checkBox = findViewById(id);
        // Filled before the listener is set, so showing the stored value does not write it back.
        checkBox.setChecked(Prefs.getBoolean(this, key, defValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean(getApplicationContext(), key, isChecked);
            }
        });
    }

    /** Shows the stored value with the wallpaper's default and stores each change, never below min. */
    private void bindSeekBar(int id, final String key, final int min, int defValue) {
        SeekBar seekBar = findViewById(id);
        // The range is the display width in pixels, set before the progress so that a stored value
        // above the default maximum of 100 is not cut down to it.
        seekBar.setMax(AppUtils.getDisplayWidth(this));
        seekBar.setProgress(Prefs.getInt(this, key, defValue));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores every change, whether from the user or from code; with min 1, for
                // example, a drag to 0 stores 1 while the bar itself still shows 0.
                Prefs.putInt(getApplicationContext(), key, Math.max(progress, min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Every id here must exist in activity_settings, or findViewById returns null and setting
        // the listener throws.
        int[] buttons = {R.id.btn_daily_theme, R.id.btn_background, R.id.btn_clock,
                R.id.btn_more_apps, R.id.btn_rate, R.id.btn_reset_date, R.id.btn_share};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(buttonClickListener);
        }
        bindCheckBox(R.id.chk_auto_change, "Om Clock: PREF_AUTO_CHANGE", true);
        bindCheckBox(R.id.chk_second_hand, AppConfig.PREF_SECOND_HAND, true);
        bindCheckBox(R.id.chk_smooth_second, AppConfig.PREF_SMOOTH_SECOND, false);
        bindCheckBox(R.id.chk_sound, AppConfig.PREF_SOUND, true);
        // The default progress is CLOCK_SIZE / 2, that is 150, and the stored size never drops
        // below 1; the position bar starts at 0 with no floor.
        bindSeekBar(R.id.seek_size, "Om Clock: PREF_TextSize", 1, AppConfig.CLOCK_SIZE / 2);
        bindSeekBar(R.id.seek_pos, "Om Clock: PREF_ClockPos", 0, 0);
    }
}
