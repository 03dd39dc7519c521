/*
 * Hosts the tabbed main screen and keeps a cached copy of the bundled html assets and a version
 * number in the app cache. Before the layout exists, onLoginComplete copies the assets and, when a
 * network is up, compares a number fetched over HTTP with the one in aversion.txt on a worker
 * thread. If the remote number is higher, it starts IperAsyncLoadData for a result. When that
 * screen returns result "0", saveversion writes the remote number to the file. onCreate then
 * builds five tabs and calls MainPresenter's initialize.
 */
package com.lorrator.hbookmark;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.presenters.MainPresenter;
import com.calrabex.hiv.presenters.views.MainView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class MainActivity extends TabActivity implements MainView {

	private MainPresenter mPresenter;
	/**
	 * Being final with a constant initializer makes this a constant variable, which is what lets
	 * it serve as the case label in onActivityResult.
	 */
	private final int REQUEST_CODE_UPDATE = 10;
	/** The remote version that the update was started for; saveversion stores it. */
	private int mRemoteVersion;
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			 // This runs before the presenter and the layout exist. The asset copy runs
			 // synchronously on the UI thread and the version check is started even if
			 // MainPresenter.create then throws.
			 onLoginComplete();

			mPresenter = MainPresenter.create(this);
			
			// If create throws, control jumps straight to the catch, so no content view or tabs
			// are set.
			setContentView(R.layout.main);
			getTabWidget().setBackgroundColor(Color.parseColor("#0A3B6F"));
			getTabWidget().setDividerDrawable(R.drawable.tab_divider);
			// Tabs appear left to right in the order of these calls.
			setupTab("TherapyActivity", R.drawable.tab_icon_therapy, R.string.therapy, TherapyActivity.class);
			setupTab("StationsActivity", R.drawable.tab_icon_stations, R.string.stations, StationsActivity.class);
			setupTab("CalendarActivity", R.drawable.tab_icon_calendar, R.string.agenda, CalendarActivity.class);
			setupTab("InfoActivity", R.drawable.tab_icon_info, R.string.info, InfoActivity.class);
			setupTab("SettingsActivity", R.drawable.tab_icon_settings, R.string.settings, SettingsActivity.class);

			// This runs only after all five tabs exist, and is skipped if any earlier call threw.
			mPresenter.initialize();
		}  catch (ServiceNotFoundException ex) {
			AppUtils.displayShortToast(this, "ServiceNotFound: " + ex.getMessage(), false);
		} catch (DataException ex) {
			AppUtils.displayShortToast(this, "Error checking users: " + ex.getMessage(), false);
		}
	}
	
	/**
	 * Builds the tab's indicator view from the icon and the string resource, then adds a tab whose
	 * content is a new Intent for activityClass, so TabHost launches that activity inside the tab.
	 */
	private void setupTab(String tag, int image, int title, Class<?> activityClass){
		TabHost	tabHost;
		TabHost.TabSpec	tabSpec;
		View	tabview;
		
		tabHost  = getTabHost();
		tabview = createTabView(image, getString(title));
		tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(new Intent(this, activityClass));
		tabHost.addTab(tabSpec);
	}
	
	private View createTabView(int image, String text) {
	    // The view is inflated with a null parent because TabHost attaches it as the indicator.
	    final View view = LayoutInflater.from(this).inflate(R.layout.tabs, null);
	    final ImageView iconView = (ImageView) view.findViewById(R.id.tab_icon);
	    iconView.setImageResource(image);
	    final TextView textView = (TextView) view.findViewById(R.id.tab_text);
	    textView.setText(text);
	    return view;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			
			// Only update results are handled; the EditUserActivity result from openAddUserView
			// falls into the empty default.
			case REQUEST_CODE_UPDATE:
				try{
				// A null data Intent, missing extras or a missing "result" throws here, and the
				// empty catch leaves the stored version as it was.
				String res = data.getExtras().get("result").toString();
				// The extra is compared as text, so an Integer 0 and the String "0" both count as
				// success.
				if(res.equalsIgnoreCase("0")){
					Log.w("appstudio", "salvo");
					saveversion();
					Log.w("appstudio","local Version " + getLocalVersion());
				}
				} catch (Exception e) {}
				
				break;
			default:
				
		}
		
	}
	
	@Override
	public void openAddUserView () {
		Intent intent = new Intent(this, EditUserActivity.class);
		startActivityForResult(intent, EditUserActivity.REQUEST_CODE);
	}
	
	/**
	 * Order matters here: the asset copy runs before the connectivity test, so an offline start
	 * still fills the cache. Only the version check is skipped when no network is active.
	 */
	public void onLoginComplete() {
		
		// StrictMode exists from API level 9, hence the version test before switching the thread
		// policy to LAX.
		if (Build.VERSION.SDK_INT > 8) 
		{
		 StrictMode.ThreadPolicy tp = StrictMode.ThreadPolicy.LAX;		 
		  StrictMode.setThreadPolicy(tp); 		 
		}
		
		ConnectivityManager conMgr = (ConnectivityManager)  getWindow().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
	    executeCopyAllAssets();
	    if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
	    	return;
	    }
	    // the version check waits on the network, so it runs off the main thread
	    new Thread(new Runnable() {
	    	public void run() {
				final int rv = getRemoteVersion();
				Log.w("Appstudio ","remote Version" + rv );
				int lv = getLocalVersion();
				Log.w("Appstudio ","local Version" + lv);

				// For example, remote 3 and local 2 starts the update. Remote -1, returned on any
				// fetch or parse failure, is below the 1 a new local file holds, so no update
				// starts.
				if(rv > lv){
					runOnUiThread(new Runnable() {
						public void run() {
							// The value is stored on the UI thread before the activity starts, so
							// onActivityResult and saveversion later read the same number.
							mRemoteVersion = rv;
							Intent it = new Intent(MainActivity.this, IperAsyncLoadData.class);
							startActivityForResult(it, REQUEST_CODE_UPDATE);
						}
					});
				}
	    	}
	    }).start();
	}
	
	/**
	 * Returns the version file, creating it with the text "1" when it is absent. A failed create
	 * or write is only logged, and the File is returned anyway.
	 */
	public File getLocalFile() {
	    File f = new File(getCacheDir()+"/aversion.txt");
		try {
			Log.e("appstudio", "none esiste " + f.exists());
			if(!f.exists()){
				f.createNewFile();
				Log.e("appstudio", "none esiste " );
				FileWriter aFileWriter = new FileWriter(f);
				
				aFileWriter.append("1");
				aFileWriter.flush();
				aFileWriter.close();
				Log.e("appstudio", "creato" );
			}
		} catch (IOException e) {
			Log.e("appstudio", "Could not write file "+ e.getMessage());
		}
		return f;
	}
	
	public void executeCopyAllAssets()
	{
		copyFileOrDir("html"); // copy the html assets into the cache dir
	}
	
	/**
	 * Walks the asset tree recursively. AssetManager.list returns an empty array for a plain file,
	 * which is copied, while a non-empty listing is treated as a directory and recursed into.
	 */
	private void copyFileOrDir(String path) {
	    AssetManager assetManager = this.getAssets();
	    String assets[] = null;
	    try {
	        Log.i("tag", "copyFileOrDir() "+path);
	        assets = assetManager.list(path);
	        if (assets.length == 0) {
	            copyFile(path);
	        } else {
	            // Every "html/" is removed, so "html/css" maps to <cache>/css, and the top call
	            // with "html" (no slash) makes <cache>/html.
	            String fullPath = getCacheDir().toString()+"/"+path.replace("html/", "");
	            Log.i("tag", "path="+fullPath);
	            File dir = new File(fullPath);
	            if (!dir.exists() && !dir.mkdirs()) {
	                Log.i("tag", "could not create dir "+fullPath);
	            }
	            for (int i = 0; i < assets.length; ++i) {
	                String p;
	                // An empty path means the asset root, whose children need no "/" prefix.
	                if (path.equals(""))
	                    p = "";
	                else 
	                    p = path + "/";

	                copyFileOrDir( p + assets[i]);
	            }
	        }
	    } catch (IOException ex) {
	        Log.e("tag", "I/O Exception", ex);
	    }
	}

	/**
	 * Copies one asset into the cache at a path with "html/" removed, in 1024-byte chunks. Any
	 * exception is only logged.
	 */
	private void copyFile(String filename) {
	    AssetManager assetManager = this.getAssets();
	    String newFileName = null;

	    try {
	        Log.i("tag", "copyFile() "+filename);
	        InputStream in = assetManager.open(filename);
	        // For example, "html/img/logo.jpg" is written to <cache>/img/logo, while
	        // "html/index.htm" becomes <cache>/index.htm.
	        if (filename.endsWith(".jpg")) // the .jpg suffix is dropped from the cached copy
	            newFileName = getCacheDir().toString()+"/" + filename.substring(0, filename.length()-4).replace("html/", "");
	        else
	            newFileName = getCacheDir().toString()+"/" + filename.replace("html/", "");
	        
	        File f = new File(newFileName);

	        // An existing copy is never overwritten, so a cached file keeps its old content until
	        // the cache is cleared.
	        if (!f.exists()){
	        Log.w("HBB",newFileName);
	        OutputStream out = new FileOutputStream(newFileName);
		        byte[] buffer = new byte[1024];
		        int read;
		        while ((read = in.read(buffer)) != -1) {
		            out.write(buffer, 0, read);
		        }
		        in.close();
		        out.flush();
		        out.close();
	        }else{
	        	in.close();
	        	return;
	        }
	    } catch (Exception e) {
	        Log.e("tag", "Exception in copyFile() of "+newFileName);
	        Log.e("tag", "Exception in copyFile() "+e.toString());
	    }
	}

	/**
	 * Reads the number stored in the version file, which getLocalFile first creates with "1" if
	 * needed. An empty file or an IOException yields 1.
	 */
	public int getLocalVersion(){
		int r=1;
		File f = getLocalFile();
		StringBuilder text = new StringBuilder();
		try {
		    FileReader fr = new FileReader(f);
	        BufferedReader br = new BufferedReader(fr);
	        String line;
	        while ((line = br.readLine()) != null) {
	            text.append(line);
	            // The number is parsed from all lines joined so far, so a file holding "1" then
	            // "2" on separate lines yields 12.
	            r = Integer.valueOf(text.toString());
	            Log.e("appstudio", "linea " + line);
	        }
	        br.close();
		} catch (IOException e) {
		    Log.e("appstudio", "Could not read file "+ e.getMessage());
		    r = 1;
		}
		
		return r;
	}
    
	private void saveToFile(String data) throws FileNotFoundException
	   {
	      FileOutputStream fos = openFileOutput(getCacheDir()+"/aversion.txt", MODE_PRIVATE);
	      try{
	            fos.write(data.getBytes());
	            fos.close();
	      }
	      catch(IOException e){
	            Log.e("Controller", e.getMessage()+e.getLocalizedMessage()+e.getCause());
	      }
	   }

	   private String loadFromFile()
	   {
	      String res = null;

	      try{
	    	  Log.w("appstudio","path local" + getCacheDir()+"/aversion.txt");
	    	  InputStream in = openFileInput(getCacheDir()+"/aversion.txt");
	   	   	  Log.w("appstudio", "fatto" );
	            if(in!=null){
	                  InputStreamReader input = new InputStreamReader(in);
	                  BufferedReader buffreader = new BufferedReader(input) ;
	                  String line;
	                  res = "";
	                  while((line = buffreader.readLine()) != null)
	                        res += line;
	                  
	                 
			        in.close();
			        return res;
	                  
	            }else{
	            	 saveToFile("1");
	            	 return "1";
	            }

	      }
	      catch(Exception e){
	            Log.e("loadFromFile", e.getMessage()+e.getLocalizedMessage()+e.getCause());
	      }
	      return res;
	   }
	
    /**
     * Overwrites the version file with mRemoteVersion as decimal text. The field holds 0 until
     * onLoginComplete assigns it.
     */
    public void saveversion(){
    	 File f = new File(getCacheDir()+"/aversion.txt");
    	
		Log.w("appstudio","Remote Version "+ f.exists());
		try {
			Log.w("appstudio","Remote Version "+ f.exists());
			int rv = mRemoteVersion;
			FileWriter aFileWriter = new FileWriter(f);
			aFileWriter.write("" + rv);
			aFileWriter.flush();
			aFileWriter.close();
		} catch (IOException e) {
			Log.e("appstudio", "Could not write file "+ e.getMessage());
		 }
    } 

    /**
     * Downloads the whole response body byte by byte and parses it as a decimal int. Any
     * exception, including a network failure or non-numeric text, is logged and returns -1.
     */
    public int getRemoteVersion(){
        try {
            URL updateURL = new URL("http://updates.example/mobileapp/aversion.txt");
            URLConnection conn = updateURL.openConnection();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1) {
                   baf.append((byte) current);
            }
            bis.close();

            /* Convert the Bytes read to a String. */
            String tmp = new String(baf.toByteArray());
            // The body must be digits only: "5" gives 5, but "5" followed by a newline throws
            // NumberFormatException and ends in -1.
            return Integer.valueOf(tmp);
     } catch (Exception e) {
           Log.e("appstudio","getAdCount Exception = " + e);
           e.printStackTrace();
     }
        return -1;
    }
	
	
}
