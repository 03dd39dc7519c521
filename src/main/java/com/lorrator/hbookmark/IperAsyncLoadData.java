/*
 * Brings the cached web content up to date in three chained download rounds, while a progress bar
 * shows the percentage of the file being fetched. The activity first reads the page versions from
 * the plist already in the cache dir. On a worker thread it then fetches the remote plist and
 * queues every page whose version differs, plus the database and the plist itself. When each
 * round's DownloadFileAsync finishes, it starts the next round on a new thread: first images,
 * stylesheets and scripts linked from the changed pages, then the files named by url(...) in those
 * stylesheets. The caller gets RESULT_OK with the extra "result" set to "0" after the last round,
 * or "-1" on cancel or a caught failure.
 */
package com.lorrator.hbookmark;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.calrabex.hiv.utils.StreamUtils;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IperAsyncLoadData extends Activity {
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	ProgressBar prgBar1;
	private Button cancelButton;
	private int fase=0;

	/**
	 * Reports failure to the caller as result "-1" and closes the activity. The cancel button,
	 * getVersionPage and the catch blocks of the activity's methods all lead here.
	 */
	protected void stopClose() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result","-1");
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iperasyncloaddata);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		// assegna l'azione al bottone Annulla
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopClose();
			}
		});
		prgBar1= (ProgressBar) findViewById(R.id.prgBar1);
		prgBar1.setMax(100);

		
		// The cached plist must parse and hold a "pages" array. If it is absent or unreadable, the
		// activity closes with "-1" before any download starts.
		try{
			// gestione parse
			PListXMLParser parser = new PListXMLParser(); 
			// instantiate your custom handler 
			PListXMLHandler handler = new PListXMLHandler(); 
			parser.setHandler(handler);
			File wwwContentDir = this.getCacheDir();
			// parse the locally cached .plist file
			File plistFile = new File(wwwContentDir, "html_versioning.plist");
			  
		    URL Url = new URL(Uri.fromFile(plistFile).toString());
		    InputStream in = Url.openStream();
		    parser.parse(in);
		    in.close();
		    
			Dict dict = (Dict)handler.getPlist().getRootElement(); 

			Map<String, PListObject> rootConfig = dict.getConfigMap(); 
			
		    
		    // localPage is filled only here. Every later round therefore compares against the
		    // versions cached before this run, even after round 0 overwrites html_versioning.plist
		    // on disk.
		    localPage = (Array)rootConfig.get("pages");				
		} catch (Exception e) {
			e.printStackTrace();
			stopClose();
			return;
		}				
		// the version list comes from the network, which the main thread must not wait for
		new Thread(new Runnable() {
			public void run() {
				startDownload();
			}
		}).start();
	}
	
	protected Array localPage;
	
	/**
	 * Finds the cached version of a page by its file_it name with a linear scan of localPage. A
	 * page missing from the cache gives "0", so it counts as changed unless its remote version is
	 * also "0". A null name never matches. On an exception the activity is told to close, yet "0"
	 * is still returned to the caller's loop.
	 */
	private String getVersionPage(String fileName){
		try {
			for (int i = 0; i < localPage.size();i++) {
		        Dict file = (Dict) localPage.get(i) ;  
		        Map<String, PListObject> pageConfig = file.getConfigMap() ;  
		        com.longevitysoft.android.xml.plist.domain.String link = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("file_it");
		        com.longevitysoft.android.xml.plist.domain.String version = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("version");
		        if (fileName != null && fileName.equals(link.getValue())){
		        	return version.getValue();  		        	
		        }		        
		    }
		} catch (Exception e) {
			e.printStackTrace();
			stopClose();
		} 				
		return "0";
		
	}
	
    /**
     * Base URL read from the remote plist's "domain" key. Each round sets it again before queueing
     * files, and getFileName uses it to turn a URL into a path under the cache dir.
     */
    protected String fdomain;
	
	/**
	 * Runs on a worker thread. Each page whose remote version differs, ignoring case, from the
	 * cached one adds three URLs: its file_it and file_en under the domain, and its icon under the
	 * images base. For example, remote "3" against cached "2" for a.html queues domain/a.html,
	 * domain/ plus its file_en, and the icon; equal versions queue nothing.
	 */
	private void startDownload() {
		try{
	    	List <String> url = new ArrayList <String>();
			PListXMLParser parser = new PListXMLParser(); 
			PListXMLHandler handler = new PListXMLHandler(); 
			parser.setHandler(handler);
			URL plistUrl = new URL("http://www.content-host.example/mobileapp/html_versioning.plist");
			InputStream in = plistUrl.openStream();			
			
			parser.parse(in);
			in.close();
			String imagesDomain="http://www.content-host.example/mobileapp/images";
			Dict dict = (Dict)handler.getPlist().getRootElement(); 
			Map<String, PListObject> rootConfig = dict.getConfigMap(); 
			Array pages = (Array)rootConfig.get("pages");
			com.longevitysoft.android.xml.plist.domain.String domain = (com.longevitysoft.android.xml.plist.domain.String)rootConfig.get("domain");
			fdomain = domain.getValue();
			for (int i = 0; i < pages.size();i++) {
		        Dict file = (Dict) pages.get(i) ;  
		        Map<String, PListObject> pageConfig = file.getConfigMap() ;  
		        com.longevitysoft.android.xml.plist.domain.String link = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("file_it");
		        com.longevitysoft.android.xml.plist.domain.String linkEn = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("file_en");
		        com.longevitysoft.android.xml.plist.domain.String icon = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("icon");
		        com.longevitysoft.android.xml.plist.domain.String version = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("version");
		        
		        
		        String oldV= getVersionPage(link.getValue());
		        String newV=version.getValue();
		        if(!newV.equalsIgnoreCase(oldV)){
		        	url.add(domain.getValue()+"/"+link.getValue());
		        	url.add(domain.getValue()+"/"+linkEn.getValue());
		        	url.add(imagesDomain+"/"+icon.getValue());
		        }
		        
		    }
			// The database and the plist are queued last, so the new plist reaches the disk only
			// after the changed pages. If an earlier file fails, the round stops, the old plist
			// stays and the same pages count as changed next time.
			url.add("http://www.content-host.example/mobileapp/DataModelInfo.sqlite");
			url.add("http://www.content-host.example/mobileapp/html_versioning.plist");
			String[] surl = new String[url.size()];
			for (int i = 0; i < url.size();i++) {
				surl[i]=url.get(i);
			}
			
			Log.w("iperdesign", "inizio");
   
			// Round 0: its onPostExecute starts the HTML-relative round.
			DownloadFileAsync dloadFAsync = new DownloadFileAsync(surl, this.getCacheDir().toString(),domain.getValue(), 0);
				
			Log.w("iperdesign", "start");
			dloadFAsync.execute(surl);
		} catch (Exception e) {
			e.printStackTrace();
			stopClose();
		}		
	}

		@Override
	    protected Dialog onCreateDialog(int id) {
	        // Only DIALOG_DOWNLOAD_PROGRESS yields a dialog, and that dialog cannot be dismissed
	        // with the back key. Any other id returns null.
	        switch (id) {
	        case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
	                mProgressDialog = new ProgressDialog(this);
	                mProgressDialog.setCancelable(false);
	                return mProgressDialog;
	        default:
	                return null;
	        }
		}	
		
		/**
		 * Maps a download URL to a path relative to the cache dir. A URL containing fdomain + "/"
		 * keeps everything after the first fdomain.length()+1 characters, so subfolders survive:
		 * with fdomain "D", "D/css/s.css" gives "css/s.css". Any other URL keeps only its last
		 * segment: "X/images/i.png" gives "i.png".
		 */
		public String getFileName(String wholePath){
			String fileName="";
			int start,end;
	        if(wholePath.indexOf(fdomain+"/")==-1){
	        	start= wholePath.lastIndexOf('/');
	            end = wholePath.length();
	            fileName= wholePath.substring(start+1, end);
	            
	            System.out.println("Start:"+start+"\t\tEnd:"+end+"\t\tName:"+fileName);
	        }else{
	        	fileName= wholePath.substring(fdomain.length()+1);
	            System.out.println("\t\tName:"+fileName);
	        }
			return fileName;
		}

		
		
		// usually, subclasses of AsyncTask are declared inside the activity class.  that way, you can easily modify the UI thread from here
		class DownloadFileAsync extends AsyncTask<String, String, String> {
			/**
			 * Each instance downloads one round. paths holds the URLs, folder is the cache dir,
			 * and fase is the round number 0 to 2 that onPostExecute reads to choose what comes
			 * next.
			 */
			protected int fase=0;
			protected String domain;
			/**
			 * Index of the next URL. It only grows, so a task runs through its list once.
			 */
			protected int current=0;
			protected String[] paths;
			protected String folder;
			protected String fpath;
			boolean show=false;
			/**
			 * Leaves fase at 0 and domain null. The rounds shown all use the four-argument form
			 * instead.
			 */
			public DownloadFileAsync(String[] paths, String folder) {
				super();
				this.paths = paths;
				this.folder = folder;
			}
			
			public DownloadFileAsync(String[] paths, String folder,String domain, int fase) {
				super();
				this.paths = paths;
				this.folder = folder;
				this.fase = fase;
				this.domain=domain;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
		    protected String doInBackground(String... args) {				
		         // paths and args are the same array in every call shown, so rows bounds both.
		         int rows=args.length;
		         while(current < rows){
		        	 try{
		        		 System.out.println("Current:  "+current+"\t\tRows: "+rows);
		     		    fpath = getFileName(paths[current]);
		   		    	URL url = new URL(paths[current]); 
		    		    URLConnection connection = url.openConnection();
		    		    connection.connect();
		    		    // this will be useful so that you can show a typical 0-100% progress bar
		    		    int lengthOfFile = connection.getContentLength();
		    		    // The file goes to folder/fpath, so a URL with subfolders lands in the
		    		    // same subfolders under the cache dir.
		    		    File f = new File(folder+"/"+fpath);
		    		    // A path whose canonical form leaves the cache dir, such as one containing
		    		    // "../", is logged and skipped. Nothing is written for it, and the round
		    		    // goes on.
		    		    if(!isInsideFolder(f)){
		    		    	Log.w("iperdesign skip", fpath);
		    		    	current++;
		    		    	continue;
		    		    }
		    		    if(!f.exists()){
		    		    	// mkdirs makes f itself a directory along with its parents, so
		    		    	// createNewFile fails on it. The empty directory is then deleted and
		    		    	// the file created in its place, leaving only the parent folders.
		    		    	f.mkdirs();
		    		    	if(!f.createNewFile()){
		    		    		f.delete();
		    		    		f.createNewFile();
		    		    	}		    		    	
		    		    }
		    		    // A second request fetches the body; the first connection serves only for
		    		    // the length. Bytes are copied in 512-byte chunks.
		    		    BufferedInputStream input = new BufferedInputStream(url.openStream(), 512);
		    			Log.w("iperdesign folder", folder.toString());
		    			Log.w("iperdesign folder", fpath);

		    			OutputStream output = new FileOutputStream(folder+"/"+fpath);
		    		    byte data[] = new byte[512];
		    		    long total = 0;
		    			int count;
		    		    while ((count = input.read(data)) != -1) {
	    		            total += count;
		    		        // publishing the progress....
		    		            publishProgress(""+(int)((total*100)/lengthOfFile));
			    		        output.write(data, 0, count);
	    		            System.out.println("iperdesign "+total);		    		        			
		    		    }
		    		    
		    		    show=true;
		    		    output.flush();
		    		    output.close();
		    		    input.close();
		    			current++;
		        	 }catch (Exception e) {
		        		Log.w("iperdesign ops", String.valueOf(e.getMessage()));
		        		stopClose();
		        		// A failed file ends the download: cancelled, the task skips onPostExecute and the next phase.
		        		cancel(false);
		        		break;
					}		    		
		        }
				return null;
		    }
			/**
			 * Compares canonical paths, so "..", "." and symbolic links are resolved first.
			 * Requiring the base plus a separator as prefix rejects both the folder itself and
			 * siblings that share its name. With base /c/cache, /c/cache/a.css passes, while
			 * /c/cache2/a.css and /c/cache do not.
			 */
			private boolean isInsideFolder(File f) throws IOException {
				String base = new File(folder).getCanonicalPath();
				String target = f.getCanonicalPath();
				return target.startsWith(base + File.separator);
			}

		    @Override
		    protected void onProgressUpdate(String... progress) {
		    		// Runs on the UI thread. The percent arrives as a string and is parsed back
		    		// for the bar, whose maximum is 100.
		    		prgBar1.setProgress(Integer.parseInt(progress[0])); 
		    }
		    
			/**
			 * Gives the same result as the activity's stopClose. It is reached from the catch in
			 * doInBackground, on the worker thread.
			 */
			protected void stopClose() {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result","-1");
				setResult(RESULT_OK,returnIntent);
				finish();
			}

		    @Override
			protected void onPostExecute(String unused) {
		    	System.out.println("unused: "+unused);
				Log.w("iperdesign", "unused: "+unused);
		    	// Round 2 ends the chain with result "0". Rounds 0 and 1 instead start the next
		    	// round's preparation on a new thread, which reads the remote plist again and
		    	// builds the next task.
		    	if(fase == 2){
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result","0");
					setResult(RESULT_OK,returnIntent);
					finish();
		    	}else if(fase == 0){
		    		fase++;
		    		new Thread(new Runnable() {
		    			public void run() {
		    				startDownloadHTMLRelative();
		    			}
		    		}).start();
		    	}else if(fase == 1){
		    		fase++;
		    		new Thread(new Runnable() {
		    			public void run() {
		    				startDownloadCSSRelative();
		    			}
		    		}).start();
		    	}
		    }
		}
		
		/**
		 * Round 2 preparation. For each changed page it reads the file_it HTML saved in the cache
		 * dir and collects its stylesheet hrefs as they stand. It then reads each stylesheet from
		 * the cache, gathers every url(...) argument and queues those under fdomain. Each href is
		 * looked up as a path under the cache dir, which is where round 1 saved a stylesheet whose
		 * href is relative to the domain.
		 */
		private void startDownloadCSSRelative() {			
			try{
		    	List <String> url = new ArrayList <String>();
		    	List <String> urlcss = new ArrayList <String>();
				PListXMLParser parser = new PListXMLParser(); 
				PListXMLHandler handler = new PListXMLHandler(); 
				parser.setHandler(handler);
				URL plistUrl = new URL("http://www.content-host.example/mobileapp/html_versioning.plist");
				InputStream in = plistUrl.openStream();
				parser.parse(in);
				in.close();

				Dict dict = (Dict)handler.getPlist().getRootElement(); 
				Map<String, PListObject> rootConfig = dict.getConfigMap(); 
				Array pages = (Array)rootConfig.get("pages");
				com.longevitysoft.android.xml.plist.domain.String domain = (com.longevitysoft.android.xml.plist.domain.String)rootConfig.get("domain");
				fdomain = domain.getValue();
				for (int i = 0; i < pages.size();i++) {
			        Dict file = (Dict) pages.get(i) ;  
			        Map<String, PListObject> pageConfig = file.getConfigMap() ;  
			        com.longevitysoft.android.xml.plist.domain.String link = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("file_it");
			        com.longevitysoft.android.xml.plist.domain.String version = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("version");
			        
			        
			        String oldV= getVersionPage(link.getValue());
			        String newV=version.getValue();
			        if(!newV.equalsIgnoreCase(oldV)){
			        	File htmlFile= new File(this.getCacheDir()+"/"+link.getValue());
			        	Document doc = Jsoup.parse(htmlFile, "UTF-8", domain.getValue());
						Elements css =doc.select("link[href$=.css]");
						addLink("",css, "href",url);
			        }
			        
			    }
				for(int i=0; i <url.size();i++){
			        File cssFile = new File(this.getCacheDir(), url.get(i));
			        
			        URL Url = new URL(Uri.fromFile(cssFile).toString());
			        URLConnection uc=Url.openConnection(); 
			        BufferedInputStream bis = new BufferedInputStream(uc.getInputStream());        

			        //conversion to a string data type
			        String tmp = StreamUtils.convertStreamToString(bis) ;
			        
					// collect every url(...) reference found in the stylesheet
					int k=0;
					// Each pass cuts tmp just past the next "url(" and keeps the text up to the
					// following ")". For background:url( "img/a.png" ), trim leaves the quoted
					// name, and the regex drops one leading and one trailing quote, adding
					// img/a.png. k only counts matches, and -1 ends the loop once no "url("
					// remains; duplicates are kept.
					while(k>=0){
						if(tmp.indexOf("url(")>=0){
							tmp=tmp.substring(tmp.indexOf("url(")+4);
							// url("a.png") and url('a.png') name the file without their quotes
							String t =tmp.substring(0,tmp.indexOf(")")).trim().replaceAll("^[\"']|[\"']$", "");
							urlcss.add(t);
							k++;
						}else{
							k=-1;
						}						
					}
				}
				
				
				String[] surl = new String[urlcss.size()];
				for (int i = 0; i < urlcss.size();i++) {
					// References are resolved against the domain root, not the stylesheet's
					// folder. getFileName then saves each one under the same relative path.
					surl[i]=fdomain+"/"+urlcss.get(i);
				}
		
				Log.w("iperdesign", "inizio");
	   
				// Round 2: its completion returns "0" to the caller.
				DownloadFileAsync dloadFAsync = new DownloadFileAsync(surl, this.getCacheDir().toString(),domain.getValue(), 2);
					
				Log.w("iperdesign", "start");
				dloadFAsync.execute(surl);
			} catch (Exception e) {
				e.printStackTrace();
				stopClose();
			}		
		}

		/**
		 * Round 1 preparation. For every page whose version differs from the cached one, it parses
		 * the file_it copy saved by round 0. It then queues each png, jpg or gif image source and
		 * each css or js link href, prefixed with the domain and without duplicates across pages.
		 */
		private void startDownloadHTMLRelative() {
			try{
		    	List <String> url = new ArrayList <String>();
				PListXMLParser parser = new PListXMLParser(); 
				PListXMLHandler handler = new PListXMLHandler(); 
				parser.setHandler(handler);
				URL plistUrl = new URL("http://www.content-host.example/mobileapp/html_versioning.plist");
				InputStream in = plistUrl.openStream();
				parser.parse(in);
				in.close();

				Dict dict = (Dict)handler.getPlist().getRootElement(); 
				Map<String, PListObject> rootConfig = dict.getConfigMap(); 
				Array pages = (Array)rootConfig.get("pages");
				com.longevitysoft.android.xml.plist.domain.String domain = (com.longevitysoft.android.xml.plist.domain.String)rootConfig.get("domain");
				fdomain = domain.getValue();
				for (int i = 0; i < pages.size();i++) {
			        Dict file = (Dict) pages.get(i) ;  
			        Map<String, PListObject> pageConfig = file.getConfigMap() ;  
			        com.longevitysoft.android.xml.plist.domain.String link = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("file_it");
			        com.longevitysoft.android.xml.plist.domain.String version = (com.longevitysoft.android.xml.plist.domain.String)pageConfig.get("version");
			        
			        
			        String oldV= getVersionPage(link.getValue());
			        String newV=version.getValue();
			        if(!newV.equalsIgnoreCase(oldV)){
			        	File htmlFile= new File(this.getCacheDir()+"/"+link.getValue());
						// The domain is only Jsoup's base URI. attr returns the raw attribute
						// value, so the base does not alter what gets queued.
						Document doc = Jsoup.parse(htmlFile, "UTF-8", domain.getValue());
						Elements pngs = doc.select("img[src$=.png]");

						Elements jpg = doc.select("img[src$=.jpg]");

						Elements gif = doc.select("img[src$=.gif]");

						Elements css =doc.select("link[href$=.css]");
						// Scripts are looked for only in link elements with a .js href, not in
						// script tags.
						Elements js =doc.select("link[href$=.js]");

			        	addLink(domain.getValue(),pngs, "src",url);
			        	addLink(domain.getValue(),jpg, "src",url);
			        	addLink(domain.getValue(),gif, "src",url);
			        	addLink(domain.getValue(),css, "href",url);
			        	addLink(domain.getValue(),js, "href",url);
				        
			        }
			        
			        
			    }
				
				String[] surl = new String[url.size()];
				for (int i = 0; i < url.size();i++) {
					surl[i]=url.get(i);
				}
		
				Log.w("iperdesign", "inizio");
	   
				// Round 1: its completion starts the stylesheet round.
				DownloadFileAsync dloadFAsync = new DownloadFileAsync(surl, this.getCacheDir().toString(),domain.getValue(), 1);
					
				Log.w("iperdesign", "start");
				dloadFAsync.execute(surl);
			} catch (Exception e) {
				e.printStackTrace();
				stopClose();
			}		
		}

		/**
		 * Appends each element's attr value to urls, prefixed with domain and a slash unless
		 * domain is empty, and skips values already in the list. An image linked by many pages is
		 * therefore fetched once per round. With domain "D" and src "img/a.png", it adds
		 * "D/img/a.png".
		 */
		private void addLink(String domain, Elements els, String attr, List<String> urls){
			for (Element el : els) {
				if(domain!=""){
					if(!urls.contains(domain+"/"+el.attr(attr))){
						urls.add(domain+"/"+el.attr(attr));
					}
				}else{
					if(!urls.contains(el.attr(attr))){
						urls.add(el.attr(attr));
					}					
				}

			}

		}
		
}
