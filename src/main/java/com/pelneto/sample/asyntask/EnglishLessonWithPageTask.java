/*
 * Loads one page of lessons from the SOAP service, with the page number taken from the first
 * execute argument. It reports the list, an error flag and whether another page exists.
 * doInBackground reads the reply's "isNext" value before walking its "topics" entries into Lesson
 * objects, and onPostExecute passes all three to the CallBackTask on the main thread.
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

public class EnglishLessonWithPageTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {

    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    /**
     * Stays false unless a reply arrives and its isNext text parses as true; a null reply or a
     * failure before that read leaves it false.
     */
    private boolean isNext = false;

    public EnglishLessonWithPageTask(CallBackTask callBackTask){
        this.mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(Integer... pages) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", BuildConfig.GET_ENGLISH_LESSON_WITH_PAGE);
            request.addProperty("page", pages[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE("http://lessons.example/webservice.asmx?WSDL");
            httpTransportSE.call("http://tempuri.org/" + BuildConfig.GET_ENGLISH_LESSON_WITH_PAGE, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                return null;
            } else {
                // Boolean.valueOf accepts "true" in any letter case and turns every other string,
                // "False" or "1" alike, into false. Because this runs before the loop, a later
                // failure while parsing topics keeps the value read here.
                isNext = Boolean.valueOf(response.getPropertyAsString("isNext"));
                SoapObject lessonArrays = (SoapObject) response.getProperty("topics");
                for (int i = 0; i < lessonArrays.getPropertyCount(); i++) {
                    SoapObject lessonObject = (SoapObject) lessonArrays.getProperty(i);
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
        // With a null reply the callback gets a null list, false for the error flag and false for
        // isNext.
        mCallBackTask.value(lessons, connectionError, isNext);
    }

    public interface CallBackTask{
        void value(ArrayList<Lesson> lessons, boolean isConnectionError, boolean isNext);
    }
}
