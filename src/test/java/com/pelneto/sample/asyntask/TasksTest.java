package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertEquals;

import com.pelneto.sample.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Test
    public void dictionaryUrlForAWord() throws Exception {
        String[] url = new String[1];
        new DictionaryVocabularyTask(result -> url[0] = result).execute("hola");
        Await.until(() -> url[0] != null);
        assertEquals("https://www.spanishdict.com/translate/hola", url[0]);
    }
}
