/*
 * Asks the lesson SOAP service for the lesson count on a background thread and delivers it as an
 * int to a CallBackTask on the main thread. A null response, a non-numeric reply and any exception
 * all reach the callback as 0.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CountLessonTask extends AsyncTask<Integer, Void, Integer> {

    private CallBackTask mCallBackTask;

    public CountLessonTask(CallBackTask callBackTask){
        this.mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... indexs) {
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", BuildConfig.GET_COUNT_ENGLISH_LESSON);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Selects ksoap2's .NET-style serialization to match the .asmx endpoint.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransportSE = new HttpTransportSE("http://lessons.example/webservice.asmx?WSDL");
            // The SOAP action is the namespace plus the operation name, the same pair used to
            // build the request.
            httpTransportSE.call("http://tempuri.org/" + BuildConfig.GET_COUNT_ENGLISH_LESSON, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            if (response == null) {
                return null;
            } else {
                // A reply of "42" yields 42; text that is not an int throws here and is caught
                // below as 0.
                return Integer.parseInt(response.toString());
            }
        }catch (Exception e) {
            Log.e("LOI CountTopicTask", e.toString());
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer value) {
        super.onPostExecute(value);
        // Unboxing null would throw, so the null returned for an empty response is mapped to 0
        // here.
        mCallBackTask.value(value == null ? 0 : value);
    }

    public interface CallBackTask{
        void value(int value);
    }
}
