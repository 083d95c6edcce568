/*
 * Sells one of three in-app products through BillingProcessor and, after a purchase, shows the
 * bought day count with two random codes. Each buy button stores its day count in a field before
 * starting the Play purchase flow. The billing callback onProductPurchased later reads that field,
 * saves codes and days to "MyPref" and shows them, and onCreate reloads them from there on the
 * next launch. A second preferences file, "load", holds share points and a first-share flag and is
 * also read by WatchActivity. The methods taking a View start intents: links, sharing, or
 * WatchActivity.
 */
package com.Spark.Skillz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.security.SecureRandom;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * The "load" file; WatchActivity reads and spends the "points" key written here.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The "MyPref" file, holding DAY, CODE_20 and CODE_10; editor is its single reused editor.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private BillingProcessor billingProcessor;
    private Button button1;
    private Button btnd1;
    private Button button2;
    private Button button3;
    private Button buttonSend;
    private EditText editText;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textViewUc;
    /**
     * Day count of the last clicked buy button; it stays 0 until a button is clicked and is only
     * persisted when a purchase completes.
     */
    private int days = 0;
    private final String TAG = "MainActivity";
    private static final String PRODUCT_ID_1 = "product10";
    private static final String PRODUCT_ID_2 = "product20";
    private static final String PRODUCT_ID_3 = "product30";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences("load", Context.MODE_PRIVATE);
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        textView1 = findViewById(R.id.tv_1);
        textView2 = findViewById(R.id.tv_2);
        textView3 = findViewById(R.id.tv_3);
        textViewUc = findViewById(R.id.tv_uc);
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        btnd1 = findViewById(R.id.btnd1);

        textViewUc.setText(" Code ");
        textView1.setText(Html.fromHtml("Buy <font color=#F39F13>" + "1" + "</font> Day"));
        textView2.setText(Html.fromHtml("Buy <font color=#F39F13>" + "1" + "</font> Week"));
        textView3.setText(Html.fromHtml("Buy <font color=#F39F13>" + "1" + "</font> Month"));


        billingProcessor = new BillingProcessor(this, "            ", this);

        if (sharedPreferences.getBoolean("firstShare", true)) {
            btnd1.setText("Share");
        } else {
            btnd1.setText("Share");
        }


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consuming first releases any earlier ownership of the product, so Play lets the
                // same product be bought again.
                billingProcessor.consumePurchase(PRODUCT_ID_1);
                billingProcessor.purchase(MainActivity.this, PRODUCT_ID_1);
                // purchase() only launches the Play flow; the result comes back later through
                // onActivityResult, so days is already set when onProductPurchased reads it.
                days = 1;
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingProcessor.consumePurchase(PRODUCT_ID_2);
                billingProcessor.purchase(MainActivity.this, PRODUCT_ID_2);
                days = 7;
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingProcessor.consumePurchase(PRODUCT_ID_3);
                billingProcessor.purchase(MainActivity.this, PRODUCT_ID_3);
                days = 30;
            }
        });

        // DAY is 0 until a purchase has been saved; onProductPurchased writes DAY together with
        // both codes, so once DAY is non-zero the codes are present too.
        int Day = pref.getInt("DAY", 0);
        if (Day != 0) {
            String CODE_20 = pref.getString("CODE_20", "days");
            String CODE_10 = pref.getString("CODE_10", "days");
            textViewUc.setText(Html.fromHtml("<font color=#F39F13>"
                    + Day + "</font> Day" +
                    " - Code: <font color=#F39F13>" + CODE_20 + "</font>" +
                    " : <font color=#F39F13>" + CODE_10 + "</font>"));
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // The code lengths are fixed at 20 and 10 characters, and the day count comes from the
        // field rather than productId, e.g. after the week button DAY becomes 7.
        String CODE_20 = getSaltString(20);
        String CODE_10 = getSaltString(10);
        editor.putString("CODE_20", CODE_20);
        editor.putString("CODE_10", CODE_10);
        editor.putInt("DAY", days);
        editor.apply();
        textViewUc.setText(Html.fromHtml("<font color=#F39F13>"
                + days + "</font> Day" +
                " - Code: <font color=#F39F13>" + CODE_20 + "</font>" +
                " : <font color=#F39F13>" + CODE_10 + "</font>"));
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow; only
        // other results go on to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The processor is created in onCreate; the check guards a destroy that runs before it was
        // set.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    /**
     * Unrelated to the button2 field; it only shows a toast.
     */
    public void button2(View view) {
        Toast.makeText(this, "The subscription is not activated", Toast.LENGTH_SHORT).show();
    }

    public void open1(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupportChannel"));
        startActivity(intent);
    }

    public void open2(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupportChannel"));
        startActivity(intent);
    }

    public void open5(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupportChannel"));
        startActivity(intent);
    }

    public void open7(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupportChannel"));
        startActivity(intent);
    }


    public void button3(View view) {
        Intent p = new Intent(this, WatchActivity.class);
        startActivity(p);
    }

    public void button9(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.Spark.Skillz");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share:"));

        // The 100-point bonus is granted once, when the share chooser is opened, and firstShare
        // turns it off for good.
        if (sharedPreferences.getBoolean("firstShare", true)) {
            // Points and the share flag live in the "load" preferences
            SharedPreferences.Editor loadEditor = sharedPreferences.edit();
            loadEditor.putInt("points", sharedPreferences.getInt("points", 0) + 100);
            loadEditor.putBoolean("firstShare", false);
            loadEditor.apply();
            btnd1.setText("Share");
        }
        editor.apply();

    }

    /**
     * Builds a string of TEXT_LENGTH characters drawn from the 34-character pool; zero or a
     * negative length gives an empty string.
     */
    protected String getSaltString(int TEXT_LENGTH) {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVXYZ123456789";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < TEXT_LENGTH) { // length of the random string.
            // nextFloat() is in [0, 1), so the index falls in 0..33; e.g. 0.5 * 34 = 17 picks 'R'.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

}
