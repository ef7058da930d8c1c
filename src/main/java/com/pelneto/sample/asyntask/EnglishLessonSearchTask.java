/*
 * Sends the first query string to the SOAP search operation on a background thread and builds a
 * Lesson from each child of the reply. Unlike the page, new and shuffle tasks, this reply holds
 * the lesson entries directly rather than under a "topics" child. The result is null when the
 * reply is null, the lessons parsed before an exception with connectionError true, or the complete
 * list with the flag false. onPostExecute delivers both to the CallBackTask on the main thread.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;
import com.pelneto.sample.model.Lesson;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Searches lessons by text. The callback gets the list and whether the request failed.
 */
public class EnglishLessonSearchTask extends AsyncTask<String, Void, ArrayList<Lesson>> {

    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    private boolean isNext = false;

    public EnglishLessonSearchTask(CallBackTask callBackTask){
        this.mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(String... queries) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", BuildConfig.GET_SEARCH_ENGLISH_LESSON);
            // The search text goes out under the "query" property; with no arguments, queries[0]
            // throws inside the try and is reported as a connection error.
            request.addProperty("query", queries[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE("http://lessons.example/webservice.asmx?WSDL");
            httpTransportSE.call("http://tempuri.org/" + BuildConfig.GET_SEARCH_ENGLISH_LESSON, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                return null;
            } else {
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Each child is cast to SoapObject; a child of another type throws
                    // ClassCastException, which is caught and keeps the lessons added before it.
                    SoapObject lessonObject = (SoapObject) response.getProperty(i);
                    Lesson lesson = new Lesson();
                    lesson.id = Integer.valueOf(lessonObject.getPropertyAsString("id"));
                    lesson.name = lessonObject.getPropertyAsString("name");
                    lesson.author = lessonObject.getPropertyAsString("author");
                    lesson.content = lessonObject.getPropertyAsString("content");
                    lesson.sound = lessonObject.getPropertyAsString("sound");
                    lessons.add(lesson);
                }
            }
        }catch (Exception e) {
            Log.e("LOI", e.toString());
            connectionError = true;
        }
        return lessons;
    }

    @Override
    protected void onPostExecute(ArrayList<Lesson> lessons) {
        super.onPostExecute(lessons);
        // connectionError is written in doInBackground before this runs, so the flag seen here
        // belongs to this run.
        mCallBackTask.value(lessons, connectionError);
    }

    public interface CallBackTask{
        void value(ArrayList<Lesson> lessons, boolean isConnectionError);
    }
}
