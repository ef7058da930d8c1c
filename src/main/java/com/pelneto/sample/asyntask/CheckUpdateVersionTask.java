package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Reads this app's published version from its store page and reports whether it is newer than the
 * installed VERSION_NAME. Any failure reports false.
 */
public class CheckUpdateVersionTask extends AsyncTask<String, String, Boolean> {
    private CheckUpdateVersionResult checkUpdateVersionResult;

    public CheckUpdateVersionTask(CheckUpdateVersionResult checkUpdateVersionResult) {
        this.checkUpdateVersionResult = checkUpdateVersionResult;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected Boolean doInBackground(String... strings) {

        try {
            Document doc = Jsoup
                    .connect("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "&hl=en")
                    .get();

            // The store page lists the current version in one of these info cells
            Elements newsHeadlines = doc.getElementsByClass("hAyfc");
            Elements tt = newsHeadlines.select(".htlgb");

            if (tt != null) {
                // Dots are dropped and the digits read as one number, so the installed "1.0"
                // becomes 10 and a store "1.2" becomes 12, which counts as an update.
                long versionOnStore = Long.parseLong(tt.get(6).text().replace(".", ""));
                Log.e("Lan ver",versionOnStore+"");
                if (Long.parseLong(BuildConfig.VERSION_NAME.replace(".", "")) < versionOnStore) {
                    return true;
                }else {
                    return false;
                }
            }


        } catch (Exception e) {
            // Network and parse errors fall through to false, so the callback never receives null.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        checkUpdateVersionResult.result(result);
    }

    public interface CheckUpdateVersionResult{
        void result(Boolean hasUpdate);
    }
}
