/*
 * Builds a one-column screen in code, then in onCreate starts five background tasks whose
 * callbacks report an update check, the lesson count, the newest lessons, the first page and a
 * shuffled page. The search button starts a lesson search for the field's text. The look-up button
 * starts two tasks for the same word: one gives a dictionary URL and one gives the word's meaning.
 * All callbacks write only through showLessons and show, so resultText collects every answer in
 * the order the callbacks arrive.
 */
package com.pelneto.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelneto.sample.asyntask.CheckUpdateVersionTask;
import com.pelneto.sample.asyntask.CountLessonTask;
import com.pelneto.sample.asyntask.DictionaryVocabularyTask;
import com.pelneto.sample.asyntask.EnglishLessonNewTask;
import com.pelneto.sample.asyntask.EnglishLessonSearchTask;
import com.pelneto.sample.asyntask.EnglishLessonShuffleTask;
import com.pelneto.sample.asyntask.EnglishLessonWithPageTask;
import com.pelneto.sample.asyntask.GenerateInfoVocabulary;
import com.pelneto.sample.model.Lesson;
import com.pelneto.sample.model.Vocabulary;

import java.util.ArrayList;

/**
 * The app's start: loads the lessons and checks for an update, then searches lessons and looks
 * words up for the text in the field. Every result is added to the text view below the buttons.
 */
public class MainActivity extends Activity {
    /**
     * These fields are package-private rather than private because Launch sets the field's text,
     * clicks both buttons and reads resultText through them.
     */
    EditText wordText;
    Button searchButton;
    Button lookUpButton;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wordText = new EditText(this);
        wordText.setHint("Word or text");
        searchButton = new Button(this);
        searchButton.setText("Search");
        lookUpButton = new Button(this);
        lookUpButton.setText("Look up");
        resultText = new TextView(this);
        // Only the result view sits inside the ScrollView; the field and the buttons above it are
        // outside it.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(resultText);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(wordText);
        layout.addView(searchButton);
        layout.addView(lookUpButton);
        layout.addView(scrollView);
        setContentView(layout);

        new CheckUpdateVersionTask(new CheckUpdateVersionTask.CheckUpdateVersionResult() {
            @Override
            public void result(Boolean hasUpdate) {
                show(hasUpdate ? "Update: a new version is available" : "Update: none");
            }
        }).execute();
        new CountLessonTask(new CountLessonTask.CallBackTask() {
            @Override
            public void value(int value) {
                show("Lessons: " + value);
            }
        }).execute();
        // 0 is the start index into the newest-first list; with the sample data in stubs/data,
        // TasksTest expects ids 8 down to 4.
        new EnglishLessonNewTask(new EnglishLessonNewTask.CallBackTask() {
            @Override
            public void value(ArrayList<Lesson> lessons, boolean isConnectionError) {
                showLessons("Newest", lessons, isConnectionError);
            }
        }).execute(0);
        // Pages start at 1, and page 1 holds the first five lessons; with the eight sample
        // lessons, isNext is true for page 1 because a later page exists.
        new EnglishLessonWithPageTask(new EnglishLessonWithPageTask.CallBackTask() {
            @Override
            public void value(ArrayList<Lesson> lessons, boolean isConnectionError, boolean isNext) {
                showLessons("Page 1", lessons, isConnectionError);
                show(isNext ? "Another page follows" : "No more pages");
            }
        }).execute(1);
        new EnglishLessonShuffleTask(new EnglishLessonShuffleTask.CallBackTask() {
            @Override
            public void value(ArrayList<Lesson> lessons, boolean isConnectionError) {
                showLessons("Shuffled", lessons, isConnectionError);
            }
        }).execute();

        // The query is read when the button is pressed, and each press starts a new task that
        // appends its own "Search:" block.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EnglishLessonSearchTask(new EnglishLessonSearchTask.CallBackTask() {
                    @Override
                    public void value(ArrayList<Lesson> lessons, boolean isConnectionError) {
                        showLessons("Search", lessons, isConnectionError);
                    }
                }).execute(wordText.getText().toString());
            }
        });
        lookUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The word is read once so that both look-up tasks receive the same string.
                String word = wordText.getText().toString();
                // This task only yields a URL for the word, which is shown as text and not opened.
                new DictionaryVocabularyTask(new DictionaryVocabularyTask.DictionaryVocabularyTaskListener() {
                    @Override
                    public void result(String url) {
                        show("Dictionary: " + url);
                    }
                }).execute(word);
                new GenerateInfoVocabulary(new GenerateInfoVocabulary.GenerateInfoVocabularyListner() {
                    @Override
                    public void result(Vocabulary vocabulary, boolean isConnectionError) {
                        // isConnectionError is tested first, so vocabulary is never dereferenced
                        // in that case, and a loaded page without a meaning shows the no-entry
                        // line. For "hola" with the sample data, this shows "Meaning: hello"
                        // followed by the example and its translation on separate lines. Launch
                        // waits for "Meaning: " or "No dictionary entry", which together cover all
                        // three branches.
                        show(isConnectionError ? "No dictionary entry: the page could not be loaded"
                                : vocabulary.mean == null ? "No dictionary entry" : "Meaning: " + vocabulary.mean
                                + "\nExample: " + vocabulary.example1 + "\nTranslation: " + vocabulary.mean_exmaple1);
                    }
                }).execute(word);
            }
        });
    }

    /** The tasks may hand over null instead of a list: that shows as no lessons. */
    private void showLessons(String title, ArrayList<Lesson> lessons, boolean isConnectionError) {
        // The two conditions are reported independently, so a failed call that yields an empty
        // list shows as "Newest: connection error no lessons" on one line.
        StringBuilder text = new StringBuilder(title + ":");
        if (isConnectionError) {
            text.append(" connection error");
        }
        if (lessons == null || lessons.isEmpty()) {
            text.append(" no lessons");
        } else {
            for (Lesson lesson : lessons) {
                // Each name goes on its own line indented by two spaces, which is the exact shape
                // MainActivityTest matches.
                text.append("\n  ").append(lesson.name);
            }
        }
        show(text.toString());
    }

    private void show(String text) {
        // The trailing newline keeps consecutive messages on separate lines, and nothing ever
        // removes text from the view.
        resultText.append(text + "\n");
    }
}
