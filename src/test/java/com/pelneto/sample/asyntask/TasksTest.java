/*
 * Each test starts one or more tasks whose callbacks copy their results into arrays or lists
 * captured by the lambdas. Await.until then runs the main looper until those slots are filled,
 * giving up after 20 seconds. The expected values follow from the eight lessons and the other rows
 * in the copied data files. A fresh server is started before each test and stopped after it, on
 * the port given by the http.proxyPort system property.
 */
package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.sample.Await;
import com.pelneto.sample.model.Lesson;
import com.pelneto.sample.model.Vocabulary;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The tasks as written, against the stand-in server on a copy of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * The data is copied once for the whole class. updateIsFoundOnlyWhenTheStoreVersionIsNewer
     * rewrites store.tsv in this copy, so the edit stays for any test that runs after it but never
     * reaches stubs/data.
     */
    private static Path data;

    private StandInServer standIn;

    @BeforeClass
    public static void copyData() throws Exception {
        data = Files.createTempDirectory("standin");
        for (String file : new String[] {"lessons.tsv", "words.tsv", "store.tsv"}) {
            Files.copy(Paths.get("stubs/data", file), data.resolve(file));
        }
    }

    // Started in each test, under Robolectric's security provider, which its TLS must use.
    @Before
    public void startStandIn() throws Exception {
        // Integer.getInteger gives null when http.proxyPort is not set, and unboxing that null for
        // start throws NullPointerException, so these tests need the property.
        standIn = StandInServer.start(Integer.getInteger("http.proxyPort"), data);
    }

    @After
    public void stopStandIn() throws Exception {
        // aServiceThatIsDownGivesNoCountAndAConnectionError stops the server itself; closing an
        // already closed ServerSocket has no effect, so this second stop does not fail.
        standIn.stop();
    }

    private static int[] ids(ArrayList<Lesson> lessons) {
        return lessons.stream().mapToInt(lesson -> lesson.id).toArray();
    }

    @Test
    public void countsLessons() throws Exception {
        // -1 marks "no answer yet" because 0 is a real result: it is what a failed call gives in
        // the service-down test.
        int[] count = {-1};
        new CountLessonTask(value -> count[0] = value).execute();
        Await.until(() -> count[0] >= 0);
        assertEquals(8, count[0]);
    }

    @Test
    public void newestLessonsComeFirst() throws Exception {
        Object[] got = new Object[2];
        new EnglishLessonNewTask((lessons, error) -> { got[0] = lessons; got[1] = error; }).execute(0);
        // The wait needs a non-null list, so a callback that handed over null would end in the 20
        // second timeout rather than in an assertion.
        Await.until(() -> got[0] != null);
        ArrayList<Lesson> lessons = (ArrayList<Lesson>) got[0];
        assertArrayEquals(new int[] {8, 7, 6, 5, 4}, ids(lessons));
        assertEquals("De compras", lessons.get(0).name);
        assertEquals("Carlos Vega", lessons.get(0).author);
        assertTrue(lessons.get(0).content.startsWith("¿Cuánto cuesta?"));
        assertEquals("compras.mp3", lessons.get(0).sound);
        assertEquals(false, got[1]);
    }

    @Test
    public void pagesTellWhetherAnotherFollows() throws Exception {
        // The array is indexed by page number, and slot 0 is unused. Page 1 covers lessons 1 to 5,
        // and 1 * 5 < 8 makes isNext true. Page 2 starts at offset 5, holds lessons 6 to 8, and 2
        // * 5 < 8 is false.
        Object[][] pages = new Object[3][];
        for (int page : new int[] {1, 2}) {
            new EnglishLessonWithPageTask((lessons, error, isNext) -> pages[page] = new Object[] {lessons, error, isNext})
                    .execute(page);
        }
        Await.until(() -> pages[1] != null && pages[2] != null);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, ids((ArrayList<Lesson>) pages[1][0]));
        assertArrayEquals(new Object[] {false, true}, new Object[] {pages[1][1], pages[1][2]});
        assertArrayEquals(new int[] {6, 7, 8}, ids((ArrayList<Lesson>) pages[2][0]));
        assertArrayEquals(new Object[] {false, false}, new Object[] {pages[2][1], pages[2][2]});
    }

    @Test
    public void shuffleGivesAPageOfDistinctLessons() throws Exception {
        ArrayList<ArrayList<Lesson>> got = new ArrayList<>();
        // The order is random, so the test checks only that the ids fall in the range 1 to 8 and
        // that there are five distinct ones, one full page.
        new EnglishLessonShuffleTask((lessons, error) -> got.add(lessons)).execute();
        Await.until(() -> !got.isEmpty());
        HashSet<Integer> ids = new HashSet<>();
        for (int id : ids(got.get(0))) {
            assertTrue(id >= 1 && id <= 8);
            ids.add(id);
        }
        assertEquals(5, ids.size());
    }

    @Test
    public void searchMatchesNameOrContentIgnoringCase() throws Exception {
        ArrayList<ArrayList<Lesson>> got = new ArrayList<>();
        new EnglishLessonSearchTask((lessons, error) -> got.add(lessons)).execute("HOLA");
        new EnglishLessonSearchTask((lessons, error) -> got.add(lessons)).execute("colores");
        new EnglishLessonSearchTask((lessons, error) -> got.add(lessons)).execute("xyz");
        Await.until(() -> got.size() == 3);
        HashSet<String> found = new HashSet<>();
        for (ArrayList<Lesson> lessons : got) {
            found.add(Arrays.toString(ids(lessons)));
        }
        // Results are compared as a set of id strings, so the order in which the three callbacks
        // arrive does not matter. HOLA is lowercased before matching and finds lessons 1 and 8,
        // while xyz must give an empty list rather than null.
        assertEquals(new HashSet<>(Arrays.asList("[1, 8]", "[3]", "[]")), found);
    }

    @Test
    public void updateIsFoundOnlyWhenTheStoreVersionIsNewer() throws Exception {
        Boolean[] got = new Boolean[1];
        new CheckUpdateVersionTask(hasUpdate -> got[0] = hasUpdate).execute();
        Await.until(() -> got[0] != null);
        assertTrue(got[0]);

        Path store = data.resolve("store.tsv");
        // This lowers the version cell of the copied store.tsv so the store page no longer shows a
        // newer version. got[0] is cleared next, so the second wait sees only the second answer.
        Files.writeString(store, Files.readString(store).replace("\t1.2", "\t1.0"));
        got[0] = null;
        new CheckUpdateVersionTask(hasUpdate -> got[0] = hasUpdate).execute();
        Await.until(() -> got[0] != null);
        assertFalse(got[0]);
    }

    @Test
    public void wordInfoComesFromTheDictionaryPage() throws Exception {
        Vocabulary[] got = new Vocabulary[2];
        new GenerateInfoVocabulary((vocabulary, error) -> got[0] = vocabulary).execute("hola");
        // zzz is not in words.tsv, so its page request gets a 404, yet the task still hands back a
        // Vocabulary object whose fields stay null.
        new GenerateInfoVocabulary((vocabulary, error) -> got[1] = vocabulary).execute("zzz");
        Await.until(() -> got[0] != null && got[1] != null);
        assertEquals("hola", got[0].name);
        assertEquals("hello", got[0].mean);
        assertEquals("¡Hola! ¿Cómo estás?", got[0].example1);
        assertEquals("Hello! How are you?", got[0].mean_exmaple1);
        assertTrue(got[0].data.contains("_1UD6CASd"));
        assertNull(got[1].name);
        assertNull(got[1].mean);
    }

    @Test
    public void aServiceThatIsDownGivesNoCountAndAConnectionError() throws Exception {
        // Closing the listening socket makes every later connection fail. As a result, the count
        // comes back as 0 and the lesson list comes back empty with the error flag set.
        standIn.stop();
        int[] count = {-1};
        Object[] got = new Object[2];
        new CountLessonTask(value -> count[0] = value).execute();
        new EnglishLessonNewTask((lessons, error) -> { got[0] = lessons; got[1] = error; }).execute(0);
        Await.until(() -> count[0] >= 0 && got[0] != null);
        assertEquals(0, count[0]);
        assertEquals(0, ((ArrayList<Lesson>) got[0]).size());
        assertEquals(true, got[1]);
    }

    @Test
    public void dictionaryUrlForAWord() throws Exception {
        String[] url = new String[1];
        new DictionaryVocabularyTask(result -> url[0] = result).execute("hola");
        Await.until(() -> url[0] != null);
        assertEquals("https://www.spanishdict.com/translate/hola", url[0]);
    }
}
