package com.pelneto.sample;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the app as Robolectric hosts it, against the stand-in server, types a text into the
 * field, presses both buttons, waits for the tasks and prints what the screen shows. Not part of
 * the normal test run: mvn -q test -Dtest=Launch -Dtext=hola [-Ddata=stubs/data]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        System.out.println(screenAfter(System.getProperty("text", "hola"), Paths.get(System.getProperty("data", "stubs/data"))));
    }

    static String screenAfter(String text, Path data) throws Exception {
        StandInServer standIn = StandInServer.start(Integer.getInteger("http.proxyPort"), data);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.wordText.setText(text);
            activity.searchButton.performClick();
            activity.lookUpButton.performClick();
            // The tasks run one after another, so the word info, started last, ends last.
            Await.until(() -> activity.resultText.getText().toString().matches("(?s).*(Meaning: |No dictionary entry).*"));
            return "[" + activity.wordText.getText() + "] [" + activity.searchButton.getText() + "] ["
                    + activity.lookUpButton.getText() + "]\n" + activity.resultText.getText();
        } finally {
            standIn.stop();
        }
    }
}
