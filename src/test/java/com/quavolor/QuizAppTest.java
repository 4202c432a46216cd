package com.quavolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app, from its start, against the backend stand-in of stubs/backend reached through the
 * proxy properties that the pom sets. Quiz 1 there has three questions, shown from the last entry:
 * q13.png (answer 1), q12.png (answer 4), q11.png (answer 2).
 */
@RunWith(RobolectricTestRunner.class)
public class QuizAppTest {

    private static final int PORT = Integer.getInteger("http.proxyPort");

    /** Starts the backend stand-in as the README does, unless one already listens on the proxy port. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (!listening()) {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/backend/QuizServer.java", String.valueOf(PORT))
                    .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 300 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("localhost", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper, moving its clock, until done holds; fails after about ten seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RecyclerView openList() throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the first quiz of the list and opens the quiz screen with the intent that the tap sent. */
    private static QuizActivity openQuiz() throws InterruptedException {
        openList().getChildAt(0).performClick();
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, nextStarted()).setup().get();
        await(() -> text(quiz, R.id.textView2).length() > 0);
        return quiz;
    }

    /** Answers the first question right and finishes the quiz with the finish button. */
    private static ResultActivity finishQuiz() throws InterruptedException {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.answerBtn1);
        click(quiz, R.id.button);
        return Robolectric.buildActivity(ResultActivity.class, nextStarted()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The four answer buttons' colours, and whether any of them can be tapped. */
    private static String answers(Activity activity) {
        StringBuilder state = new StringBuilder();
        boolean clickable = false;
        for (int id : new int[] {R.id.answerBtn1, R.id.answerBtn2, R.id.answerBtn3, R.id.answerBtn4}) {
            int color = ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
            state.append(color == Color.GREEN ? "G" : color == Color.RED ? "R" : color == Color.GRAY ? "-" : "?");
            clickable |= activity.findViewById(id).isClickable();
        }
        return state + (clickable ? " open" : " locked");
    }

    // What the app does, one test each.

    @Test
    public void quizListShowsOneRowPerQuizWithoutMarkup() throws Exception {
        RecyclerView list = openList();
        assertEquals(2, list.getChildCount());
        assertEquals("Trafik İşaretleri", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("İlk Yardım", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void tappingARowOpensThatQuiz() throws Exception {
        openList().getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("İlk Yardım", intent.getStringExtra("baslik"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void quizScreenShowsTitleCountAndPicture() throws Exception {
        QuizActivity quiz = openQuiz();
        assertEquals("Trafik İşaretleri", text(quiz, R.id.textView));
        assertEquals("1 / 3", text(quiz, R.id.textView2));
        assertEquals("Do\u011fru : 0 / Yanl\u0131\u015f : 0", text(quiz, R.id.textView3));
        assertEquals("A", text(quiz, R.id.answerBtn1));
        assertEquals("D", text(quiz, R.id.answerBtn4));
        assertEquals("---- open", answers(quiz));
        // q13.png is an orange square on white.
        await(() -> ((BitmapDrawable) ((ImageView) quiz.findViewById(R.id.imageView)).getDrawable())
                .getBitmap().getPixel(32, 24) == 0xFFF9A825);
    }

    @Test
    public void rightAnswerTurnsGreenCountsAndLocks() throws Exception {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.answerBtn1);
        assertEquals("G--- locked", answers(quiz));
        assertEquals(1, quiz.rightAnswerCount);
        assertEquals(0, quiz.falseAnswerCount);
    }

    @Test
    public void nextAndBackMoveBetweenQuestions() throws Exception {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.button6);
        assertEquals("2 / 3", text(quiz, R.id.textView2));
        assertEquals("q12.png", quiz.image);
        click(quiz, R.id.button5);
        assertEquals("1 / 3", text(quiz, R.id.textView2));
        assertEquals("q13.png", quiz.image);
    }

    @Test
    public void finishSendsTheRightAnswerCountToTheResult() throws Exception {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.answerBtn1);
        click(quiz, R.id.button);
        Intent intent = nextStarted();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("RIGHT_ANSWER_COUNT", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void resultShowsPointsAndKeepsTheBestScore() throws Exception {
        ResultActivity result = finishQuiz();
        assertEquals("S\u0131nav Paun\u0131 : 2", text(result, R.id.resultLabel));
        assertEquals("En y\u00fcksek puan:2", text(result, R.id.totalScoreLabel));
        assertEquals(2, result.getSharedPreferences("quiz", Context.MODE_PRIVATE).getInt("totalScore", 0));
    }

    @Test
    public void returnTopOpensTheListAgain() throws Exception {
        ResultActivity result = finishQuiz();
        click(result, R.id.returnBtn);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    // The rules and error paths that those rest on.

    @Test
    public void failedFetchLeavesTheListEmpty() throws Exception {
        System.setProperty("http.proxyPort", "1");
        try {
            RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
            // AsyncTask runs one task at a time: once this one is done, the list's fetch is done too.
            AtomicBoolean done = new AtomicBoolean();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    done.set(true);
                }
            }.execute();
            await(done::get);
            assertNull(list.getAdapter());
            assertEquals(0, list.getChildCount());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(PORT));
        }
    }

    @Test
    public void answerAndBackDoNothingWhileNoQuestionIsShown() throws Exception {
        openList().getChildAt(0).performClick();
        Intent intent = nextStarted();
        System.setProperty("http.proxyPort", "1");
        try {
            QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
            click(quiz, R.id.answerBtn1);
            click(quiz, R.id.button5);
            assertEquals("", text(quiz, R.id.textView2));
            assertEquals(0, quiz.rightAnswerCount + quiz.falseAnswerCount);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(PORT));
        }
    }

    @Test
    public void wrongAnswerTurnsRedShowsTheRightOneAndCountsWrong() throws Exception {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.answerBtn3);
        assertEquals("G-R- locked", answers(quiz));
        assertEquals(0, quiz.rightAnswerCount);
        assertEquals(1, quiz.falseAnswerCount);
        click(quiz, R.id.button6);
        assertEquals("Do\u011fru : 0 / Yanl\u0131\u015f : 1", text(quiz, R.id.textView3));
    }

    @Test
    public void answeredQuestionComesBackColouredAndLocked() throws Exception {
        QuizActivity quiz = openQuiz();
        click(quiz, R.id.answerBtn2);
        click(quiz, R.id.button6);
        assertEquals("---- open", answers(quiz));
        click(quiz, R.id.button5);
        assertEquals("GR-- locked", answers(quiz));
        click(quiz, R.id.button6);
        assertEquals("---- open", answers(quiz));
    }

    @Test
    public void backIsClosedOnTheFirstAndNextStopsOnTheLast() throws Exception {
        QuizActivity quiz = openQuiz();
        assertFalse(quiz.findViewById(R.id.button5).isClickable());
        click(quiz, R.id.button6);
        assertTrue(quiz.findViewById(R.id.button5).isClickable());
        click(quiz, R.id.button6);
        click(quiz, R.id.button6);
        assertEquals("3 / 3", text(quiz, R.id.textView2));
        assertEquals("q11.png", quiz.image);
        click(quiz, R.id.button5);
        assertEquals("2 / 3", text(quiz, R.id.textView2));
        click(quiz, R.id.button5);
        assertFalse(quiz.findViewById(R.id.button5).isClickable());
    }

    @Test
    public void lowerScoreLeavesTheBestScore() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("quiz", Context.MODE_PRIVATE)
                .edit().putInt("totalScore", 10).commit();
        ResultActivity result = finishQuiz();
        assertEquals("S\u0131nav Paun\u0131 : 2", text(result, R.id.resultLabel));
        assertEquals("En y\u00fcksek puan:10", text(result, R.id.totalScoreLabel));
        assertEquals(10, result.getSharedPreferences("quiz", Context.MODE_PRIVATE).getInt("totalScore", 0));
    }
}
