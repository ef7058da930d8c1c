/*
 * Downloads the dictionary page for one word and fills a Vocabulary with the word and the page
 * HTML. It also sets the mean, example1 and mean_exmaple1 fields from the first element matching
 * each CSS selector. onPreExecute creates the object on the main thread before doInBackground
 * fills it, and onPostExecute hands it with an error flag to the listener.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;

import com.pelneto.sample.model.Vocabulary;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GenerateInfoVocabulary extends AsyncTask<String , String , Vocabulary> {
    private GenerateInfoVocabularyListner generateInfoVocabularyListner;
    private Vocabulary vocabularyInfo;
    private boolean connectionError = false;

    public GenerateInfoVocabulary(GenerateInfoVocabularyListner generateInfoVocabularyListner) {
        this.generateInfoVocabularyListner = generateInfoVocabularyListner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This must happen before doInBackground, which writes into this object; AsyncTask runs
        // onPreExecute first.
        vocabularyInfo = new Vocabulary();
    }

    @Override
    protected Vocabulary doInBackground(String... vocabulary) {
        String word = vocabulary[0];
        try {
            String url = "https://www.spanishdict.com/translate/" + vocabulary[0] ;
            Document doc = Jsoup.connect(url).get();
            // Set only after the download succeeds, so a failed fetch leaves even the name unset.
            vocabularyInfo.name = word;
            vocabularyInfo.data = doc.toString();
            Elements mean = doc.select("a._1UD6CASd");
            // Each field is filled only when its selector matches; otherwise it keeps whatever
            // value a new Vocabulary starts with.
            if(mean.size() > 0){
                vocabularyInfo.mean = mean.get(0).text();
            }
            Elements example = doc.select("span._1f2Xuesa");
            if(example.size() > 0){
                vocabularyInfo.example1 = example.get(0).text();
            }
            Elements mean_exmaple1 = doc.select("span._2bWCrpiX");
            if(mean_exmaple1.size() > 0){
                vocabularyInfo.mean_exmaple1 = mean_exmaple1.get(0).text();
            }
        } catch (IOException e) {
            // On a download failure the listener gets the object with its fields unset and the
            // error flag set.
            e.printStackTrace();
            connectionError = true;
        }
        return vocabularyInfo ;
    }

    @Override
    protected void onPostExecute(Vocabulary vocabulary) {
        super.onPostExecute(vocabulary);
        generateInfoVocabularyListner.result(vocabulary, connectionError);
    }

    public interface GenerateInfoVocabularyListner{
        void result(Vocabulary vocabulary, boolean isConnectionError);
    }
}
