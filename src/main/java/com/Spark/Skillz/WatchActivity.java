/*
 * Earns points by showing StartApp ads and spends them to reveal redemption codes, keeping all
 * state in the "load" preferences file that MainActivity also writes. Each ad type has a counter
 * that grows per counted view; reaching its cap stores a lockout end time as a millisecond string.
 * Clicks are refused while the cap is reached or that end time lies in the future. Two
 * self-restarting one-second CountDownTimers wait for the stored end time to pass, then zero the
 * matching counter. A preference-change listener redraws the points label after every write to the
 * file.
 */
package com.Spark.Skillz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.Date;
import java.util.Random;

public class WatchActivity extends AppCompatActivity implements View.OnClickListener {
    TextView txtPoints, txtCode;
    Button btnRedeem1, btnRedeem2, btnWatch1, btnWatch2;
    /**
     * Chooses the kind of character appended per step: 0 takes from lettersL, 1 from lettersU, 2 a
     * digit.
     */
    int randomNumber;
    /**
     * With a single entry, the lettersL branch always appends "A".
     */
    String[] lettersL = {"A"};
    String[] lettersU = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    Random random;
    SharedPreferences sharedPreferences;
    /**
     * Replaced with a fresh edit() before each batch of writes, including inside the ad callbacks.
     */
    SharedPreferences.Editor editor;
    StartAppAd startAppAd;
    /**
     * The last built code, which is also persisted under "code".
     */
    String code;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    CountDownTimer interstitialTimer, rewardTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);

        startAppAd=new StartAppAd(this);
        random=new Random();
        sharedPreferences = getSharedPreferences("load", Context.MODE_PRIVATE);

        txtPoints = findViewById(R.id.txt_points);
        txtCode = findViewById(R.id.txt_code);
        btnWatch1 = findViewById(R.id.btn_watch_1);
        btnWatch2 = findViewById(R.id.btn_watch_2);
        btnRedeem1 = findViewById(R.id.btn_redeem_1);
        btnRedeem2 = findViewById(R.id.btn_redeem_2);

        txtCode.setOnClickListener(this);
        btnWatch1.setOnClickListener(this);
        btnWatch2.setOnClickListener(this);
        btnRedeem1.setOnClickListener(this);
        btnRedeem2.setOnClickListener(this);


        // Kept in a field because SharedPreferences holds change listeners only weakly, so an
        // anonymous listener left unreferenced could be collected and stop firing.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener()
        {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences shared, String key) {
                // Any key change fires this, including counters and dates, and each time it
                // re-reads only the points.
                txtPoints.setText("Your Points Is " + shared.getInt("points", 0));

            }
        };
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);

        txtPoints.setText("Your Points Is " + sharedPreferences.getInt("points", 0));
        // The code is persisted, so the last redeemed code reappears when the screen is reopened.
        txtCode.setText(sharedPreferences.getString("code", "Code Will Show Here"));

        // Polls every second until the restriction date has passed, then resets the counter; both stop at destroy
        interstitialTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // An empty date means no lockout has been recorded, so the timer keeps restarting.
                // The date is written here only as String.valueOf of a long, which parseLong reads
                // back. The date is not cleared after the reset, so on a later launch whose stored
                // date is already past, the counter is zeroed after the first second.
                if (!sharedPreferences.getString("interstitialDate", "").equals("")
                        && new Date().getTime() >= Long.parseLong(sharedPreferences.getString("interstitialDate", ""))) {
                    editor = sharedPreferences.edit();
                    editor.putInt("interstitialCounter", 0);
                    editor.apply();
                } else start();
            }
        }.start();

        rewardTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Same polling rule as the interstitial timer, applied to rewardDate and
                // rewardCounter.
                if (!sharedPreferences.getString("rewardDate", "").equals("")
                        && new Date().getTime() >= Long.parseLong(sharedPreferences.getString("rewardDate", ""))) {
                    editor = sharedPreferences.edit();
                    editor.putInt("rewardCounter", 0);
                    editor.apply();
                } else start();
            }
        }.start();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_watch_1:
                // The first guard refuses once 10 interstitials have been counted, e.g. a counter
                // of 10 against the cap of 10.
                if (sharedPreferences.getInt("interstitialCounter", 0) >= General.Maximum_Of_Watch_For_Interstitial) {
                    Toast.makeText(this, "You have reached the limit. Try another time", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The second guard refuses while a stored lockout end is still in the future,
                    // even when the counter is below the cap.
                    if(!sharedPreferences.getString("interstitialDate","").equals("")) {
                        Date now = new Date();
                        if (now.getTime() < Long.parseLong(sharedPreferences.getString("interstitialDate", ""))) {
                            Toast.makeText(WatchActivity.this, "You have reached the limit. Try another time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            // Points are granted when the ad is displayed, not when it is closed;
                            // loadAd prepares the next interstitial.
                            startAppAd.loadAd();
                            editor = sharedPreferences.edit();
                            editor.putInt("points", sharedPreferences.getInt("points", 0) + General.Prize_For_Interstitial);
                            editor.putInt("interstitialCounter", sharedPreferences.getInt("interstitialCounter", 0) + 1);
                            editor.apply();
                            // apply() updates the in-memory values at once, so this read sees the
                            // new count. Example: counter 9 becomes 10, which reaches the cap, so
                            // the lockout end is set to now + 14,400,000 ms.
                            if(sharedPreferences.getInt("interstitialCounter", 0) >= General.Maximum_Of_Watch_For_Interstitial) {
                                editor = sharedPreferences.edit();
                                editor.putString("interstitialDate", String.valueOf(new Date().getTime() + General.Restriction_Period));
                                editor.apply();
                            }

                            txtPoints.setText("Your Points Is " + sharedPreferences.getInt("points", 0));

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }
                    });
                }
                break;
            case R.id.btn_watch_2:
                if (sharedPreferences.getInt("rewardCounter", 0) >= General.Maximum_Of_Watch_For_Videos) {
                    Toast.makeText(this, "You have reached the limit. Try another time", Toast.LENGTH_SHORT).show();
                }
                else{
                    if(!sharedPreferences.getString("rewardDate", "").equals("")) {
                        Date now = new Date();
                        if (now.getTime() < Long.parseLong(sharedPreferences.getString("rewardDate", ""))) {
                            Toast.makeText(WatchActivity.this, "You have reached the limit. Try another time", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // A rewarded video is requested fresh on each click and shown only once it has
                    // been received; if it fails to arrive, nothing changes.
                    startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Points come from the video listener, not from display: e.g. a
                            // counter of 6 becomes 7, which reaches the video cap and sets
                            // rewardDate four hours ahead.
                            startAppAd.setVideoListener(() -> {
                                startAppAd.loadAd();
                                editor = sharedPreferences.edit();
                                editor.putInt("points", sharedPreferences.getInt("points", 0) + General.Prize_For_Videos);
                                editor.putInt("rewardCounter", sharedPreferences.getInt("rewardCounter", 0) + 1);
                                editor.apply();
                                if(sharedPreferences.getInt("rewardCounter", 0) >= General.Maximum_Of_Watch_For_Videos) {
                                    editor = sharedPreferences.edit();
                                    editor.putString("rewardDate", String.valueOf(new Date().getTime() + General.Restriction_Period));
                                    editor.apply();
                                }

                                txtPoints.setText("Your Points Is " + sharedPreferences.getInt("points", 0));
                            });
                        }
                        @Override
                        public void onFailedToReceiveAd(Ad ad) { }
                    });
                }
                break;
            case R.id.btn_redeem_1:
                // Example: 2999 points gets the toast, while 3000 points leaves 0 after the
                // deduction.
                if (sharedPreferences.getInt("points", 0) < 3000) {
                    Toast.makeText(this, "You Need 3000 Points For 1 Week", Toast.LENGTH_SHORT).show();

                } else {
                    // The deduction and the new code are saved in two separate apply() batches.
                    editor = sharedPreferences.edit();
                    editor.putInt("points", sharedPreferences.getInt("points", 0) - 3000);
                    editor.apply();
                    txtPoints.setText("Your Points Is " + sharedPreferences.getInt("points", 0));

                    editor = sharedPreferences.edit();
                    code = "1 Week = SPRKJ42S8R9I7G1D23WS : BBD8S9E";
                    // Appends three random characters to the fixed prefix, each one being "A", an
                    // uppercase letter or a digit 0..2 with about equal odds. For example, the
                    // draws 1 then 'Q', 2 then 1, and 0 give the suffix "Q1A".
                    for (int i = 1; i <= 3; i++) {
                        randomNumber = random.nextInt(3);
                        if (randomNumber == 0) {
                            code = code + lettersL[random.nextInt(lettersL.length)];
                        } else if (randomNumber == 1) {
                            code = code + lettersU[random.nextInt(lettersU.length)];
                        } else {
                            code = code + random.nextInt(3);
                        }
                    }
                    // Overwrites any earlier code, so only the most recent redemption is kept.
                    editor.putString("code", code);
                    editor.apply();
                    txtCode.setText(sharedPreferences.getString("code", "Code Will Show Here"));

                }
                break;
            case R.id.btn_redeem_2:
                // Same flow as the weekly redemption, but it costs 7000 points and uses a
                // different fixed prefix.
                if (sharedPreferences.getInt("points", 0) < 7000) {
                    Toast.makeText(this, "You Need 7000 Points For 1 Month", Toast.LENGTH_SHORT).show();
                } else {
                    editor = sharedPreferences.edit();
                    editor.putInt("points", sharedPreferences.getInt("points", 0) - 7000);
                    editor.apply();
                    txtPoints.setText("Your Points Is " + sharedPreferences.getInt("points", 0));

                    editor = sharedPreferences.edit();
                    code = "1 Month = SPRKJ74S8R9I2G1D28WN : NDA8S7N";
                    for (int i = 1; i <= 3; i++) {
                        randomNumber = random.nextInt(3);
                        if (randomNumber == 0) {
                            code = code + lettersL[random.nextInt(lettersL.length)];
                        } else if (randomNumber == 1) {
                            code = code + lettersU[random.nextInt(lettersU.length)];
                        } else {
                            code = code + random.nextInt(3);
                        }
                    }
                    editor.putString("code", code);
                    editor.apply();
                    txtCode.setText(sharedPreferences.getString("code", "Code Will Show Here"));

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling stops both self-restarting polls, which would otherwise keep running on the
        // main looper after the screen is gone.
        interstitialTimer.cancel();
        rewardTimer.cancel();
        super.onDestroy();
    }

    public void button7(View view) {
        // Starts MainActivity through an explicit intent without finishing this screen.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

}
