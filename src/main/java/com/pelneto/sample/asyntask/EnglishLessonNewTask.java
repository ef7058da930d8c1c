/*
 * Fetches a batch of new lessons from the SOAP service, starting from the index passed to execute,
 * and hands them with an error flag to a CallBackTask. doInBackground sends the request, reads the
 * "topics" child of the reply and turns each entry into a Lesson; onPostExecute then runs on the
 * main thread with the list and the flag. The callback gets null for a null reply, and the lessons
 * parsed so far with the flag true after any exception. Otherwise it gets the full list with the
 * flag false.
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

public class EnglishLessonNewTask extends AsyncTask<Integer, Void, ArrayList<Lesson>> {

    private CallBackTask mCallBackTask;
    /**
     * Set only in the catch block and read in onPostExecute; AsyncTask runs an instance once, so
     * the flag never needs resetting.
     */
    private boolean connectionError = false;

    public EnglishLessonNewTask(CallBackTask callBackTask){
        this.mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Lesson> doInBackground(Integer... indexs) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", BuildConfig.GET_NEW_ENGLISH_LESSON);
            // indexs[0] must be present; without an argument the ArrayIndexOutOfBoundsException is
            // caught and reported as a connection error.
            request.addProperty("index", indexs[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE("http://lessons.example/webservice.asmx?WSDL");
            httpTransportSE.call("http://tempuri.org/" + BuildConfig.GET_NEW_ENGLISH_LESSON, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                return null;
            } else {
                SoapObject lessonArrays = (SoapObject) response.getProperty("topics");
                for (int i = 0; i < lessonArrays.getPropertyCount(); i++) {
                    SoapObject lessonObject = (SoapObject) lessonArrays.getProperty(i);
                    Lesson lesson = new Lesson();
                    // A non-numeric id throws NumberFormatException, which ends the loop and keeps
                    // only the lessons already added.
                    lesson.id = Integer.valueOf(lessonObject.getPropertyAsString("id"));
                    lesson.name = lessonObject.getPropertyAsString("name");
                    lesson.author = lessonObject.getPropertyAsString("author");
                    lesson.content = lessonObject.getPropertyAsString("content");
                    lesson.sound = lessonObject.getPropertyAsString("sound");
                    lessons.add(lesson);
                }
            }
        }catch (Exception e) {
            Log.e("LOI 4", e.toString());
            connectionError = true;
        }
        return lessons;
    }

    @Override
    protected void onPostExecute(ArrayList<Lesson> lessons) {
        super.onPostExecute(lessons);
        mCallBackTask.value(lessons, connectionError);
    }

    public interface CallBackTask{
        void value(ArrayList<Lesson> lessons, boolean isConnectionError);
    }
}
