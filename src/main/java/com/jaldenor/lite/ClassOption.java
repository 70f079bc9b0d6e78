/*
 * Shows the options screen and returns the chosen settings to the activity that started it. The
 * delay time, guide time and sound flag arrive as intent extras with defaults 50, 15 and true, and
 * are put onto two seek bars and a check box. Each bar's progress maps to its value in fixed
 * steps: 10 per step for delay and 5 per step for guide time. OK returns all three values with
 * RESULT_OK under the same keys they were read from. Cancel and Back return RESULT_CANCELED with
 * no data.
 */
package com.jaldenor.lite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class ClassOption extends Activity {

    private static final String TAG = "Option";

    private CheckBox checkBox;
    private Button btOptionOK;
    private Button btOptionCancel;
    private SeekBar seekBarDelayTime;
    private SeekBar seekBarGuideTime;
    private TextView lbDelayTime;
    private TextView lbGuideTime;

    /**
     * These defaults match the defaults used when reading the intent extras in onCreate.
     */
    private int delayTimeProgress = 50;
    private int guideTimeProgress = 15;
    private boolean sound = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The portrait lock is applied on every API level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.option);

        Intent myIntent = getIntent(); // gets the previously created intent

        // The delay is read as a long extra and narrowed to int.
        this.delayTimeProgress = (int) myIntent.getLongExtra("OPTION_DELAY_TIME", 50);
        this.guideTimeProgress = myIntent.getIntExtra("OPTION_GUIDE_TIME", 15);
        this.sound = myIntent.getBooleanExtra("OPTION_SOUND", true);

        // Set seekBarDelayTime & lbDelayTime
        lbDelayTime = findViewById(R.id.lbDelayTime);
        seekBarDelayTime = findViewById(R.id.seekBarDelayTime);
        // Maps a delay value to progress as value / 10 - 1, so 50 gives 4. The listener is
        // attached only afterwards, so this call does not trigger it, and the label shows the
        // incoming value unchanged.
        seekBarDelayTime.setProgress(this.delayTimeProgress / 10 - 1);
        lbDelayTime.setText(String.format("%s%s", getResources().getString(R.string.option_text_delayTime), this.delayTimeProgress));

        seekBarDelayTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 4 gives (4 + 1) * 10 = 50, so the
                // smallest delay is 10. An incoming value that is not a multiple of 10, such as
                // 55, is replaced by 50 as soon as the bar moves.
                delayTimeProgress = (progress + 1) * 10;
                lbDelayTime.setText(String.format("%s%s", getResources().getString(R.string.option_text_delayTime), delayTimeProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set seekBarGuideTime & lbGuideTime
        lbGuideTime = findViewById(R.id.lbGuideTime);
        seekBarGuideTime = findViewById(R.id.seekBarGuideTime);
        // Guide time maps as value / 5 - 1, so 15 gives progress 2, and the listener below turns
        // it back into (2 + 1) * 5 = 15.
        seekBarGuideTime.setProgress(this.guideTimeProgress / 5 - 1);
        lbGuideTime.setText(String.format("%s%s", getResources().getString(R.string.option_text_guideTime), this.guideTimeProgress));

        seekBarGuideTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                guideTimeProgress = (progress + 1) * 5;
                lbGuideTime.setText(String.format("%s%s", getResources().getString(R.string.option_text_guideTime), guideTimeProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkBox = findViewById(R.id.checkBox);
        checkBox.setChecked(this.sound);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box itself; this is the same state as the isChecked argument.
                sound = checkBox.isChecked();
            }
        });

        final TextView text2 = findViewById(R.id.text2);
        // Lets links in this text be followed when tapped.
        text2.setMovementMethod(LinkMovementMethod.getInstance());

        btOptionOK = findViewById(R.id.btOptionOk);
        btOptionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("OPTION_DELAY_TIME", delayTimeProgress);
                intent.putExtra("OPTION_GUIDE_TIME", guideTimeProgress);
                intent.putExtra("OPTION_SOUND", sound);
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        btOptionCancel = findViewById(R.id.btOptionCancel);

        btOptionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting no intent means the caller receives no option extras on cancel.
                setResult(RESULT_CANCELED);

                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is treated exactly like the Cancel button.
        setResult(RESULT_CANCELED);

        finish();
    }
}
