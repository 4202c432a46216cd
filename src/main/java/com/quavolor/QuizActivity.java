/*
 * Runs one quiz: it downloads the questions for the quiz id passed in the launching intent, shows
 * them one at a time as an image with four answer buttons A to D, scores each answer and hands the
 * right-answer count to ResultActivity. DataTask fetches the questions and, once the JSON is
 * parsed, sizes the answer list and shows the first question. showNextQuiz, Left and Right move
 * through the questions using the shared counter and quizCount fields, while checkAnswer records
 * and scores a choice and ButtonAnimate colours and locks the buttons. Questions are walked from
 * the last array element back to the first.
 */
package com.quavolor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity {


    public String id;
    public String baslik;
    public String image;
    public JSONArray MyJsonArray = new JSONArray();
    /**
     * Correct option of the shown question, 1 to 4, matching the button tags for A to D.
     */
    public int rightAnswer;
    public int rightAnswerCount;
    public int falseAnswerCount;
    /**
     * One-based display position of the shown question, 0 before any question is shown; the
     * navigation methods keep counter plus quizCount equal to the number of questions.
     */
    public int counter = 0;
    /**
     * After each showNextQuiz this equals the array index of the shown question, so 0 means the
     * last question in display order has been reached.
     */
    public int quizCount = 0;
    public int puan = 0;
    /**
     * One slot per display position, holding 0 for unanswered or the tag 1 to 4 the user picked,
     * so revisiting a question can replay its colouring.
     */
    public ArrayList<Integer> answer = new ArrayList<Integer>();
    public String rightAnswerText;
    public Button button;
    public Button leftBtn;
    public Button rightBtn;
    public Button answerBtn1;
    public Button answerBtn2;
    public Button answerBtn3;
    public Button answerBtn4;
    public ImageView imageView;

    public static TextView qcount;
    public static TextView point;

    public static TextView title;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        title = findViewById(R.id.textView);
        qcount = findViewById(R.id.textView2);
        point = findViewById(R.id.textView3);
        answerBtn1 = findViewById(R.id.answerBtn1);
        answerBtn2 = findViewById(R.id.answerBtn2);
        answerBtn3 = findViewById(R.id.answerBtn3);
        answerBtn4 = findViewById(R.id.answerBtn4);
        leftBtn = findViewById(R.id.button5);
        rightBtn = findViewById(R.id.button6);
        imageView = findViewById(R.id.imageView);
        Intent intent = getIntent();

        // Read as a string; the value becomes the quiz_id query parameter of the question request.
        id = intent.getStringExtra("id");
        baslik = intent.getStringExtra("baslik");
        title.setText(String.valueOf(baslik));

        new DataTask().execute();
        //loadAd admob

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public void showNextQuiz() throws JSONException {
        // Counting down from quizCount walks the array backwards: with 3 questions the first call
        // shows index 2 as "1 / 3", the next index 1 as "2 / 3", then index 0 as "3 / 3".
        Integer soru_no = quizCount - 1;

        // counter is checked before it is incremented, so the left button is disabled only while
        // the first question is being shown.
        if (counter == 0) {
            leftBtn.setClickable(false);
        } else {
            leftBtn.setClickable(true);
        }
        // When quizCount is 0 the last question is already on screen and the call changes nothing,
        // which makes Right a no-op there.
        if (soru_no >= 0) {
            counter++;
            qcount.setText(counter + " / " + MyJsonArray.length());
            point.setText("Do" + "\u011f" + "ru : " + rightAnswerCount + " / " + "Yanl" + "\u0131" + "\u015f : " + falseAnswerCount);
            String soru = MyJsonArray.getJSONObject(soru_no).getString("id");
            image = MyJsonArray.getJSONObject(soru_no).getString("image");
            // A missing "answer" key throws JSONException out to the caller before any button is
            // reset.
            rightAnswer = MyJsonArray.getJSONObject(soru_no).getInt("answer");
//dogru cvap degiskeni
            Log.e("rightAnswer", "rightAnswer : " + rightAnswer);


            // The image field is appended to a fixed image path; the placeholder shows until the
            // download finishes.
            Picasso.with(this).load("http://quizdata.example/ehliyet/img/" + image)
                    .placeholder(R.drawable.ic_launcher_foreground).into(imageView);


            System.out.println("Soru : " + image);

            // Every question starts with all four buttons gray and clickable; the tags 1 to 4 are
            // what checkAnswer compares against rightAnswer.
            answerBtn1.setText("A");
            answerBtn1.setTag(1);
            answerBtn1.setBackgroundColor(Color.GRAY);
            answerBtn2.setText("B");
            answerBtn2.setTag(2);
            answerBtn2.setBackgroundColor(Color.GRAY);
            answerBtn3.setText("C");
            answerBtn3.setTag(3);
            answerBtn3.setBackgroundColor(Color.GRAY);
            answerBtn4.setText("D");
            answerBtn4.setTag(4);
            answerBtn4.setBackgroundColor(Color.GRAY);
            answerBtn1.setClickable(true);
            answerBtn2.setClickable(true);
            answerBtn3.setClickable(true);
            answerBtn4.setClickable(true);


            // Replays the stored choice for this position: 0 leaves the buttons open, while an
            // earlier answer recolours and relocks them so it cannot be changed.
            ButtonAnimate(answer.get(counter - 1), rightAnswer);
            // Leaving quizCount equal to the shown index is what lets Left step back by adding 2.
            quizCount--;


        }

    }

    public void checkAnswer(View view) throws JSONException {
        // No question is shown yet (still loading, or the fetch failed), so there is nothing to answer.
        if (counter == 0) {
            return;
        }
        // The lookup returns the clicked view itself, whose Integer tag was set by showNextQuiz.
        Button answerBtn = findViewById(view.getId());
        Integer buttonTag = (Integer) answerBtn.getTag();

        // Stored by display position so showNextQuiz can relock this question when it is shown
        // again.
        answer.set(counter - 1, buttonTag);
        //cevap text degısken
        String btnText = answerBtn.getText().toString();


        //dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Yanl" + "\u0131" + "\u015f" + " cevap");
        //dogru cevap dialogaboxta göster
        builder.setMessage("Do" + "\u011f" + "ru cevap: " + rightAnswerText);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        rightAnswerCount++;
                        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                        intent.putExtra("RIGHT_ANSWER_COUNT", puan);
                        startActivity(intent);
                    }
                });

        builder.setCancelable(false);


        Log.e("App", "answerBtn : " + answerBtn.getTag() + " rightAnswer : " + rightAnswer);
        Log.e("App", "rightAnswerCount : " + rightAnswerCount);
        // rightAnswer is boxed to an Integer here, so equals compares the numeric values of the
        // tag and the answer.
        if (answerBtn.getTag().equals(rightAnswer)) {
            //Dogru cevapta puan degiskeni arttır
            rightAnswerCount++;
            if (quizCount == 0) {
                Log.e("App", "Soru say" + "\u0131" + "s" + "\u0131" + " : " + quizCount);


            }

        } else {
            // ButtonAnimate below then disables all four buttons, so a further click on this
            // question is not counted again.
            falseAnswerCount++;


        }
        // Green on the chosen button alone if right; red on the pick plus green on the correct one
        // if wrong.
        ButtonAnimate(buttonTag, rightAnswer);

        Log.e("App", "Soru say" + "\u0131" + "s" + "\u0131" + " : " + quizCount);


    }

    /**
     * Passes the raw right-answer count, which ResultActivity turns into points; finish removes
     * the quiz from the back stack so leaving the result does not reopen it.
     */
    public void checkResult(View view) {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        intent.putExtra("RIGHT_ANSWER_COUNT", rightAnswerCount);
        startActivity(intent);
        finish();
    }

    /**
     * selected 0 means unanswered and leaves everything untouched, while any positive value locks
     * all four buttons. Example: selected 2 and correct 4 turn B red and D green; values outside 1
     * to 4 match no case and only lock.
     */
    public void ButtonAnimate(int selected, int correct) {
        if (selected > 0) {
            answerBtn1.setClickable(false);
            answerBtn2.setClickable(false);
            answerBtn3.setClickable(false);
            answerBtn4.setClickable(false);
            if (selected == correct) {
                switch (correct) {
                    case 1:
                        answerBtn1.setBackgroundColor(Color.GREEN);
                        break;
                    case 2:
                        answerBtn2.setBackgroundColor(Color.GREEN);
                        break;
                    case 3:
                        answerBtn3.setBackgroundColor(Color.GREEN);
                        break;
                    case 4:
                        answerBtn4.setBackgroundColor(Color.GREEN);
                        break;
                }
            } else {
                switch (selected) {
                    case 1:
                        answerBtn1.setBackgroundColor(Color.RED);
                        break;
                    case 2:
                        answerBtn2.setBackgroundColor(Color.RED);
                        break;
                    case 3:
                        answerBtn3.setBackgroundColor(Color.RED);
                        break;
                    case 4:
                        answerBtn4.setBackgroundColor(Color.RED);
                        break;
                }

                switch (correct) {
                    case 1:
                        answerBtn1.setBackgroundColor(Color.GREEN);
                        break;
                    case 2:
                        answerBtn2.setBackgroundColor(Color.GREEN);
                        break;
                    case 3:
                        answerBtn3.setBackgroundColor(Color.GREEN);
                        break;
                    case 4:
                        answerBtn4.setBackgroundColor(Color.GREEN);
                        break;
                }
            }
        }
    }

    public void Left(View view) throws JSONException {
        // No question is shown yet, so there is none to go back to.
        if (counter == 0) {
            return;
        }

        // Steps back one question by rewinding both counters by 2 and letting showNextQuiz advance
        // by 1: on question 2 of 3 (counter 2, quizCount 1) this gives counter 0 and quizCount 3,
        // so index 2 is shown again as "1 / 3".
        counter = counter - 2;
        quizCount = quizCount + 2;


        showNextQuiz();

    }

    /**
     * Moves forward one question; on the last one showNextQuiz does nothing.
     */
    public void Right(View view) throws JSONException {
        showNextQuiz();
    }


    public class DataTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        public JSONObject doInBackground(Void... params) {
            // The quiz id from the intent is appended as the quiz_id query parameter.
            String URL_DATA = "http://quizdata.example/ehliyet/questions_json.php?quiz_id="+id;
            BufferedReader reader = null;

            try {
                URL url = new URL(URL_DATA);

                URLConnection connection = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // Lines are concatenated without breaks, then the whole body is parsed as one JSON
                // object.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return new JSONObject(buffer.toString());


            } catch (final Exception e) {
                // Any failure is logged and the task falls through to the null return below.
                Log.e("App", "yourDataTask", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(JSONObject response) {
            // With a null response no question is shown and counter stays 0, so checkAnswer and
            // Left return early and Right finds quizCount 0 and does nothing.
            if (response != null) {
                try {
                    Log.e("App", "Success: " + response.getString("results"));
                    MyJsonArray = response.getJSONArray("results");
                    // quizCount starts at the full length so the first showNextQuiz lands on the
                    // last element.
                    quizCount = MyJsonArray.length();
                    for (int i = 0; i < quizCount; i++) {
                        // One 0 per question marks every position unanswered before showNextQuiz
                        // reads answer.get(counter - 1).
                        answer.add(i, 0);
                    }

                    showNextQuiz();
                } catch (final JSONException e) {
                    Log.e("App", "Failure", e);

                }


            }


        }


    }
}
