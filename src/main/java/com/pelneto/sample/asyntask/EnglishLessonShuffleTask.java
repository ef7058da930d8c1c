/*
 * Requests a shuffled set of lessons from the SOAP service on a background thread and passes them,
 * with an error flag, to a CallBackTask on the main thread. The request carries no properties, so
 * arguments given to execute do not change it. The reply's "topics" child is walked entry by
 * entry, and each entry's id, name, author, content and sound are copied into a new Lesson.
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

public class EnglishLessonShuffleTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {

    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    private boolean isNext = false;

    public EnglishLessonShuffleTask(CallBackTask callBackTask){
        this.mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(Integer... taskID) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", BuildConfig.GET_SHUFFLE_ENGLISH_LESSON);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE("http://lessons.example/webservice.asmx?WSDL");
            httpTransportSE.call("http://tempuri.org/" + BuildConfig.GET_SHUFFLE_ENGLISH_LESSON, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                // A null response reaches the callback as null, while a failure yields an empty or
                // partial list with the error flag set.
                return null;
            } else {
                // A reply without a "topics" child throws here or on the next line; the catch then
                // yields an empty list with connectionError true.
                SoapObject lessonArrays = (SoapObject) response.getProperty("topics");
                for (int i = 0; i < lessonArrays.getPropertyCount(); i++) {
                    SoapObject lessonObject = (SoapObject) lessonArrays.getProperty(i);
                    Lesson lesson = new Lesson();
                    // The id arrives as text and is parsed, so "17" becomes 17, while non-numeric
                    // text throws and ends the loop early.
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
        // The list may be null, empty or partial; an empty list with the flag false means the
        // service returned no entries.
        mCallBackTask.value(lessons, connectionError);
    }

    public interface CallBackTask{
        void value(ArrayList<Lesson> lessons, boolean isConnectionError);
    }
}
