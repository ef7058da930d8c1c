/*
 * Checks in the background whether the app's store listing shows a newer version than the
 * installed one, and reports the answer to a callback. doInBackground downloads the listing page
 * for BuildConfig.APPLICATION_ID with Jsoup, reads a version string from the page's info cells and
 * compares it with BuildConfig.VERSION_NAME through isOlder. onPostExecute then hands the Boolean
 * to the CheckUpdateVersionResult given to the constructor. A failed download, a missing cell or a
 * version part that is not a number all end in false, so the caller cannot tell "no update" from
 * "check failed".
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.BuildConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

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
            Elements infoCells = doc.getElementsByClass("hAyfc");
            Elements infoValues = infoCells.select(".htlgb");

            if (infoValues != null) {
                // The versions are compared part by part, so a store "1.10" is newer than "1.9".
                String versionOnStore = infoValues.get(6).text();
                Log.e("Lan ver",versionOnStore);
                // With VERSION_NAME "1.0" and a store text of "1.0.1", isOlder returns true; a
                // non-numeric store text makes Long.parseLong throw, and the catch below turns
                // that into false.
                if (isOlder(BuildConfig.VERSION_NAME, versionOnStore)) {
                    return true;
                }else {
                    return false;
                }
            }


        } catch (Exception e) {
            // This catch also covers fewer than seven matching cells, which makes get(6) throw.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        checkUpdateVersionResult.result(result);
    }

    /** Compares dotted versions number by number; a part that one of them lacks counts as 0. */
    private static boolean isOlder(String installedVersion, String storeVersion) {
        String[] installedParts = installedVersion.split("\\.");
        String[] storeParts = storeVersion.split("\\.");
        // The loop runs to the longer part count. "1.0" against "1" compares 1 with 1, then 0 with
        // the padded 0, and falls through to false.
        for (int i = 0; i < Math.max(installedParts.length, storeParts.length); i++) {
            long installedPart = i < installedParts.length ? Long.parseLong(installedParts[i]) : 0;
            long storePart = i < storeParts.length ? Long.parseLong(storeParts[i]) : 0;
            if (installedPart != storePart) {
                // The first part that differs decides the result: "1.9" against "1.10" stops at 9
                // versus 10 and returns true.
                return installedPart < storePart;
            }
        }
        return false;
    }

    public interface CheckUpdateVersionResult{
        void result(Boolean hasUpdate);
    }
}
