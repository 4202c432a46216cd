/*
 * Shows the points for a finished quiz next to the best score saved on the device, and leads back
 * to the quiz list.
 */
package com.quavolor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResultActivity extends AppCompatActivity {


    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        TextView resultLabel = findViewById(R.id.resultLabel);
        TextView totalScoreLbl = findViewById(R.id.totalScoreLabel);

        Intent intent = getIntent();
        int rightAnswerCount = intent.getIntExtra("RIGHT_ANSWER_COUNT",0);
        // Each right answer is worth 2 points, so 7 right answers give a score of 14.
        int score = rightAnswerCount * 2;
        SharedPreferences pref = getSharedPreferences("quiz",MODE_PRIVATE);
        // Falls back to 0 while no score has been saved yet.
        int highScore=pref.getInt("totalScore",0);
        resultLabel.setText("S"+"\u0131"+"nav Paun"+"\u0131"+" : "+String.valueOf(score));

        // Only a strictly higher score is saved, so a tie leaves the stored value alone; commit
        // writes it before the label below is set.
        if (score > highScore){
            highScore = score;
            SharedPreferences.Editor editor = pref.edit();

            editor.putInt("totalScore",highScore);

            editor.commit();
        }

        totalScoreLbl.setText("En y"+"\u00fc"+"ksek puan:"+highScore);

        //loadAd admob

        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Starts the quiz list again and finishes this screen so Back does not return to the result.
     */
    public void returnTop(View view){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
