/*
 * Builds a translation page URL for a word on a background thread, without any network access, and
 * passes it to the listener on the main thread.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;

public class DictionaryVocabularyTask extends AsyncTask<String , String , String> {
    private DictionaryVocabularyTaskListener dictionaryVocabularyTaskListener;

    public DictionaryVocabularyTask(DictionaryVocabularyTaskListener dictionaryVocabularyTaskListener) {
        this.dictionaryVocabularyTaskListener = dictionaryVocabularyTaskListener;
    }
    @Override
    protected String doInBackground(String... strings) {

        // The word is appended as given, so "hola" yields .../translate/hola; calling execute with
        // no arguments throws ArrayIndexOutOfBoundsException.
        return "https://www.spanishdict.com/translate/" + strings[0] ;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dictionaryVocabularyTaskListener.result(s);
    }


    public interface DictionaryVocabularyTaskListener{
        void result(String url);
    }
}
