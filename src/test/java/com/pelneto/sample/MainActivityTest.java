/*
 * Runs the whole screen once through Launch.screenAfter with "hola" and the unchanged stubs/data,
 * then checks the appended text for the count, the newest lesson, the page flag, the search hits
 * and the meaning.
 */
package com.pelneto.sample;

import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheLessonsThenSearchesAndLooksUpTheTypedWord() throws Exception {
        String screen = Launch.screenAfter("hola", Paths.get("stubs/data"));
        assertTrue(screen, screen.contains("Lessons: 8"));
        assertTrue(screen, screen.contains("Newest:\n  De compras\n"));
        assertTrue(screen, screen.contains("Another page follows"));
        assertTrue(screen, screen.contains("Search:\n  Saludos\n  De compras\n"));
        assertTrue(screen, screen.contains("Meaning: hello\n"));
    }
}
