/*
 * Downloads a zipped word database on a background thread, writes it to sketchworddata.zip in the
 * app files directory, publishes percent progress, and then unpacks it through a ZipExtractor kept
 * on the MainMenu. When extraction succeeds and the downloaded version number in preferences is
 * higher than the current one, the current version is raised to match. Any exception deletes the
 * archive through the menu instead.
 */
package com.soltador.SketchWFriendsFree;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.soltador.common.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DatabaseDownloadTask extends AsyncTask<String, String, String>{

	final MainMenu menu;
	
	DatabaseDownloadTask(MainMenu menu) {
		this.menu = menu;
	}
	
	protected String downloadDatabase(String... dbUrl) {
        int count;
        // Created before any network work, so the menu holds an extractor for this archive path
        // even when the download then fails.
        menu.wordDbExtractor = new ZipExtractor(menu.getFilesDir() + "/sketchworddata.zip",menu.getFilesDir() + "/");
        try {
                URL url = new URL(dbUrl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(menu.getFilesDir() + "/sketchworddata.zip");
                byte data[] = new byte[1024];
                long total = 0;
                
                while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                        output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                
                //Extract database files; a download cut short does not extract and stays the version to load
                menu.wordDbExtractor.extract();
                
                // Both keys default to 1, so when neither is set no version change is written.
                if(menu.wordDbExtractor.isSuccess() && ApplicationManager.getPreferences().getInt("currentdbversion",1) < ApplicationManager.getPreferences().getInt("DownloadDbVersion",1)) {
            		SharedPreferences.Editor editor = ApplicationManager.getPreferences().edit();
            		editor.putInt("currentdbversion",ApplicationManager.getPreferences().getInt("DownloadDbVersion",1));
            		editor.commit();
            	}
                
        } catch (Exception e) {
                e.printStackTrace();
                menu.deleteWordDbArchive();
        }
        return null;

	}
	
	@Override
	protected String doInBackground(String... params) {
		return downloadDatabase(params);
	}

}
