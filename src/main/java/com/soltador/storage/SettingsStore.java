package com.soltador.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.soltador.common.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps settings as JSON under a "root" object in an encoded file on external storage, with each
 * put also mirrored to app preferences.
 */
public class SettingsStore {
	Context context = null;
	JSONObject data = null;
	public SettingsStore(Context context){
		this.context = context;
		data = new JSONObject();
		load();
		
	}
	/**
	 * Replaces "root" with an empty object, writes it out and reads it back once written, so every
	 * entry held in memory is lost.
	 */
	private void resetStore(){
		try {
			data.put("root", new JSONObject());
			// without a written file, reading back would reset again, endlessly
			if(writeToFile(data.toString())){
				load();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean writeToFile(String data){
		String state = Environment.getExternalStorageState();
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    
	    // A read-only mount also passes this check, so the write is attempted and any failure is
	    // only printed.
	    if(mExternalStorageAvailable || mExternalStorageWriteable){
	    	FileWriter out = null;
	    	try {
				File sketch_dir = new File(Environment.getExternalStorageDirectory(), ".sketch");
				if(!sketch_dir.exists()){
					sketch_dir.mkdirs();
				}
				File store = new File(sketch_dir, ".KeyStoref");
				out = new FileWriter(store);
				// The file holds the encoded text, not raw JSON, so load must decode it with the
				// same codec.
				out.append(KeyStoreCodec.encode(context, data));
				out.flush();
				out.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	    }
	    
	    return false;
	}

	/**
	 * Falls back to the preference copy when "root" or the key is missing; returns "" if neither
	 * has it.
	 */
	public String getString(String key){
		String value = "";
		try {
			value = data.getJSONObject("root").getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			value = AppUtils.getPrefString(context, key, "");
		}
		return value;
	}
	/**
	 * Puts change memory and preferences only; the file changes only when this is called.
	 */
	public void save(){
		writeToFile(data.toString());
	}
	public void putInt(String key, int value){
		AppUtils.putPrefInt(context, key, value);
		try {
			JSONObject root = data.getJSONObject("root");
			root.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void putString(String key, String value){
		AppUtils.putPrefString(context, key, value);
		try {
			JSONObject root = data.getJSONObject("root");
			root.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Falls back to the preference copy when the JSON lookup fails, including a non-numeric value.
	 */
	public int getInt(String key){
		int value = 0;
		try {
			value = data.getJSONObject("root").getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
			value = AppUtils.getPrefInt(context, key);
		}
		return value;
	}
	public void load(){
		String state = Environment.getExternalStorageState();
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    // Without usable storage the store is reset, yet reading still goes ahead below and its
	    // failure is printed.
	    if(!(mExternalStorageAvailable || mExternalStorageWriteable)){
	    	resetStore();
	    }
	    
	    String filePath = Environment.getExternalStorageDirectory().toString() +  File.separator + ".sketch" +  File.separator + ".KeyStoref";
        File readfile = new File(filePath);
        if(!readfile.exists()){
        	resetStore();
        }
        Log.e("Testing", "Starting to read");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(readfile));
            StringBuilder sb = new StringBuilder();
            String s = null;
            while ((s = reader.readLine()) != null){
            	// Line breaks are dropped while joining, so the encoded text must not depend on
            	// them.
            	sb.append(s);
            }
            
            // A decode or parse failure keeps the earlier data object; one without "root" is reset
            // as below, so puts have somewhere to go.
            data = new JSONObject(KeyStoreCodec.decode(context, sb.toString()));
            if(!data.has("root")){
            	resetStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(!data.has("root")){
            	resetStore();
            }
        } finally {
            if (reader != null) {
                 try { reader.close(); } catch (IOException e) {
				e.printStackTrace();
			}
            }
        }
	}
}
