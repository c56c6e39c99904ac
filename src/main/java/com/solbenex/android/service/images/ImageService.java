/*
 * Fetches article images over HTTP with Apache HttpClient, decodes them into Bitmaps and keeps
 * copies on the device in two places. downloadAndCacheArticleBitmap writes app-private files as
 * PNG, and getImageFromFile reads them back. downloadAndCacheImage writes the raw downloaded bytes
 * to the cache directory, and retrieveImage reads them through getImageFromCache. Every method
 * that needs a Context takes it from a weak reference and returns null, false or nothing once that
 * Context has been collected. Each download closes its stream and consumes its entity in a finally
 * block, so the connection is released even when the request fails.
 */
package com.solbenex.android.service.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solbenex.android.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.net.Urls;
import org.obtebex.mobile.util.text.Text;

/**
 * Logic to download article images, store, and retrieve them
 */
public class ImageService {

    /**
     * Type key that selects the grid box sizes in getBitmapFromURL and
     * getScaledBitmapWithAspectRatio; any other type value falls through to the thumbnail sizes.
     */
    public static final String GRID_IMAGE = "GRID_IMAGE";
    
    /**
     * The methods here never compare against this value; they take the thumbnail path whenever the
     * type is not GRID_IMAGE.
     */
    public static final String THUMBNAIL_IMAGE = "THUMBANIL_IMAGE";
    
	private final String TAG = getClass().getPackage()+"#"+getClass().getSimpleName();
    
    /**
     * Held weakly so this service does not keep its Context alive; every use reads it again and
     * stops early when it is null.
     */
    private final WeakReference<Context> contextReference;

    /**
     * One decode options object shared by every getBitmapFromURL call, so a setting written by one
     * call is still in place for the next.
     */
    private final BitmapFactory.Options options;

    private static final int THUMBNAIL_WIDTH = 100;
    
    private static final int THUMBNAIL_HEIGHT = 100;
    
    /**
     * Target boxes in pixels: the long side of a scaled image becomes 250 on phones, 450 on
     * tablets, or 100 for thumbnails.
     */
    private static final int GRID_WIDTH = 250;
    
    private static final int GRID_HEIGHT = 250;
    
    private static final int TABLET_GRID_WIDTH = 450;
    
    private static final int TABLET_GRID_HEIGHT = 450;
    
    public ImageService (Context context) {
        contextReference = new WeakReference<Context>(context);
        options = new BitmapFactory.Options();
    }
    
    /**
     * Decodes the response body straight from the network stream and returns null when the Context
     * is gone or anything is thrown, since every Throwable is caught and logged.
     */
    public Bitmap getBitmapFromURL(String urlString, String type, boolean local) {
        Bitmap result = null;
        Context ctx = contextReference.get();

        if (ctx == null) {
            return result;
        }
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(Urls.encode(urlString));
        HttpEntity entity = null;
        InputStream isr = null;

        try
        {
            HttpResponse response = client.execute(get);
            entity = response.getEntity();
            isr = entity.getContent();
            
            boolean isTablet = Settings.isTablet(ctx);
            
            if (local) {
                // A sample size of 2 makes the decoder return half the width and half the height,
                // which is a quarter of the pixels.
                options.inSampleSize = 2;

                if (!isTablet) {
                    options.inSampleSize = 2;
                }
            }

            if (Text.equals(type, GRID_IMAGE)) {
                options.outWidth = isTablet ? TABLET_GRID_WIDTH : GRID_WIDTH;
                options.outHeight = isTablet ? TABLET_GRID_HEIGHT : GRID_HEIGHT;
            } else {
                options.outWidth = THUMBNAIL_WIDTH;
                options.outHeight = THUMBNAIL_HEIGHT;
            }
            result = BitmapFactory.decodeStream(isr, null, options);
            
        }
        catch(Throwable th) {
        	Log.w(TAG, "Error Downloading Bitmap from URL: "+urlString, th);
        }
        finally{
            // The stream is closed before consumeContent releases the connection, and a consume
            // failure is only logged, so it cannot replace the decoded result.
            IOUtility.safeClose(isr);
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.w(TAG, "Could not consume Entity's content.");
                }
            }
        }
        
        return result;
    }

    /**
     * Fits the image into the box for its type, with the longer side at the box size and the
     * shorter side following the aspect ratio; a null image is returned as it is. For example, a
     * 1000x500 grid image on a phone has ratio 2, so its height becomes (int)(250*0.5)=125 and it
     * comes out 250x125; a 500x1000 image becomes 125x250.
     */
    public Bitmap getScaledBitmapWithAspectRatio(Bitmap image, boolean isTablet, String type)
    {
        if (image != null)
        {
            int bWidth, bHeight;
            int desiredWidth = -1;
            int desiredHeight = -1;
            bWidth = image.getWidth();
            bHeight = image.getHeight();
            
            if (Text.equals(type, GRID_IMAGE)) {
                desiredWidth = isTablet ? TABLET_GRID_WIDTH : GRID_WIDTH;
                desiredHeight = isTablet ? TABLET_GRID_HEIGHT : GRID_HEIGHT;
            } else {
                desiredWidth = THUMBNAIL_WIDTH;
                desiredHeight = THUMBNAIL_HEIGHT;
            }
            
            // Float division keeps the fraction; integer division would turn 500/1000 into 0.
            // Square images take the else branch with ratio 1 and come out exactly at the box
            // size.
            float aspectRatio = (float)bWidth/bHeight;
            if(bWidth > bHeight)
            {
                float inverseAspectRatio = 1/aspectRatio;
                // The cast drops any fraction: a 400x300 thumbnail gives an inverse ratio of 0.75
                // and a 100x75 result.
                desiredHeight = (int)(desiredHeight*inverseAspectRatio);

                image = Bitmap.createScaledBitmap(image, desiredWidth, desiredHeight, true);
            }
            else
            {
                desiredWidth = (int)(desiredWidth* aspectRatio);
                image = Bitmap.createScaledBitmap(image, desiredWidth, desiredHeight, true);
            }
        }
        return image;
    }


    /**
     * Retrieves a Bitmap from an internal file
     * @param imageName  the name of the internal file the image was stored under
     */
    public Bitmap getImageFromFile(String imageName)
    {
        Bitmap image = null;
        Context ctx = contextReference.get();

        if (ctx == null) {
            return image;
        }
        FileInputStream fis = null;
        try
        {
            // Reads from the app's private files area, where downloadAndCacheArticleBitmap writes
            // under the same key, not from the cache directory that retrieveImage uses.
            fis =  ctx.openFileInput(imageName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = THUMBNAIL_WIDTH;
            options.outHeight = THUMBNAIL_HEIGHT;
            image = BitmapFactory.decodeStream(fis);
            
        }
        catch(FileNotFoundException e){
            // File hasn't been downloaded yet
        } catch (OutOfMemoryError noMem) {
            // Running out of memory while decoding is logged and gives null instead of crashing
            // the caller.
            Log.i(TAG , "Not enough memory to load image");
        }
        catch(Throwable th){
            Log.e(TAG, "Error pulling image from cache", th);
        }
        finally {
            IOUtility.safeClose(fis);
        }

        return image;
    }
    
    /**
     * Fetches imageUrl, decodes it and saves it as a PNG under the private file name imageKey,
     * then returns the bitmap. It returns null when any argument or the Context is null, the URL
     * cannot form a request, the download or decode throws, or the task is cancelled.
     */
    Bitmap downloadAndCacheArticleBitmap(ArticleImageDownloaderTask task, String imageUrl, String imageKey) {
        Context ctx = contextReference.get();
        if (ctx == null || task == null || imageUrl == null || imageKey == null) {
            return null;
        }
        HttpGet get = null;
        try {
            // HttpGet throws IllegalArgumentException for a URI it cannot parse, so a malformed
            // URL becomes a logged null result instead of an exception.
            get = new HttpGet(Urls.encode(imageUrl));
        } catch (IllegalArgumentException iae) {
            Log.w(TAG, "Unable to generate request.", iae);
        }
        if (get == null) {
            return null;
        }
        HttpClient client = new DefaultHttpClient();
        HttpEntity entity = null;
        InputStream isr = null;
        Bitmap articleImage = null;

        try {
            HttpResponse response = client.execute(get);
            entity = response.getEntity();
            // Checked after the response arrives so that a cancelled task skips the decode;
            // returning here still runs the finally block that releases the entity.
            if (task.isCancelled()) {
                return null;
            }
            isr = entity.getContent();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = ImageService.THUMBNAIL_WIDTH;
            options.outHeight = ImageService.THUMBNAIL_HEIGHT;
            articleImage = BitmapFactory.decodeStream(isr, null, options);
        } catch (Throwable e) {
            Log.w(TAG, "Could not load Bitmap from: "+imageUrl);
            return null;
        } finally {
            IOUtility.safeClose(isr);
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.w(TAG, "Could not consume HTTP Entity.", e);
                }
            }
        }
        // Checked again after decoding so that a task cancelled during the decode writes no file.
        if (task.isCancelled()) {
            return null;
        }
        if (articleImage != null)
        {
            FileOutputStream fos = null;
            try {
                fos = ctx.openFileOutput(imageKey, Context.MODE_PRIVATE);
                // PNG is lossless, so the encoder ignores the quality value and the file holds the
                // decoded bitmap at full resolution.
                articleImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Unable to open FileOutputStream.", e);
            } finally {
                IOUtility.safeClose(fos);
            }
        }
        return articleImage;
    }

    /**
     * Retrieves an image from the cache, and downloads it if it's not locally available
     */

    public Bitmap retrieveImage(String url, boolean isForInProgressArticle)
    {
        // For an in-progress article no download is tried, so the result is null unless the file
        // is already cached. Otherwise a missing file is downloaded first; if that fails, the
        // decode finds no file and gives null.
        Bitmap image = null;
        if(url != null)
        {
                // Uses everything after the last "/" as the file name - should be unique
                String imageName = getImageFileName(url);
                
                // These nested ifs without braces tie the download to the not-in-progress case
                // only; the cache read below runs in both cases.
                if(!isForInProgressArticle)
                    if(!imageExistsLocally(imageName))
                    {   
                        downloadAndCacheImage(url);
                    }
                image = getImageFromCache(imageName) ;

        }

        return image;
    }
    
    /**
     * A URL ending in /a/b/pic.jpg gives pic.jpg. With no slash, lastIndexOf gives -1 and the
     * whole string is used. URLs that end the same way share one file.
     */
    private String getImageFileName(String url)
    {
    	int index = url.lastIndexOf("/");
    	return url.substring(index+1);
    }


    /**
     * Downloads an image and stores it in the cache directory.
     * If file already exists, does nothing.
     */

    public void downloadAndCacheImage(String imageURL)
    {
        Context ctx = contextReference.get();

        if (ctx == null) {
            return;
        }
    	// Uses everything after the last "/" as the file name - should be unique
    	String imageName = getImageFileName(imageURL);
        	// The cache directory can be cleared by the system, so a file found once may be gone
        	// later and is then downloaded again.
        	File picFile = new File(ctx.getCacheDir() , imageName) ;

        	if(!picFile.exists())   // if file doesn't already exist
        	{

        		HttpGet getRequest = new HttpGet(Urls.encode(imageURL)); 
        		DefaultHttpClient httpClient = new DefaultHttpClient(); 
        		InputStream is = null;
            
        		HttpEntity entity = null;
        		FileOutputStream out = null ;
       
        		try
        		{    	
        			HttpResponse response = httpClient.execute(getRequest);    
        			entity = response.getEntity();
        			// An error answer's body is no image: nothing is stored, so a later call tries again.
        			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        				// Returning here still runs the finally block, so the error body is
        				// consumed and the connection released.
        				return;
        			}
        			is = entity.getContent();
                    // The whole body is read into memory before the output file is opened, so a
                    // failed read creates no file.
                    byte[] bytes = IOUtility.getInputStreamAsByteArray(is);
                    out = new FileOutputStream(picFile);
                    out.write(bytes);
                    out.flush();
        		}
        		catch(Exception e){
        			// Failures are not reported to the caller; retrieveImage learns of them only
        			// when it finds no readable file.
        			e.printStackTrace();
        		}
        		finally{
                    IOUtility.safeClose(is);
                    IOUtility.safeClose(out);
                    if (entity != null) {
                        try {
                            entity.consumeContent();
                        } catch (IOException e) {
                            Log.w(TAG, "Error consuming Entity's content.");
                        }
                    }
        		}
        	}
        }
    
    /**
     * Checks whether the image for the given url exists in the cache directory
     */
    public boolean imageExistsLocallyForUrl(String url) {
    	// Uses the same name mapping as the download, so this answers for the cache directory
    	// only, not for files written by downloadAndCacheArticleBitmap.
    	String imageName = getImageFileName(url);
    	return imageExistsLocally(imageName);
    }
    /**
     * Checks to see if an image exists
     */

    private boolean imageExistsLocally(String imageName)
    {
       // Also false when the Context is gone; retrieveImage then calls downloadAndCacheImage,
       // which returns at once for the same reason.
       boolean result = false ;
       Context ctx = contextReference.get();

       if(ctx != null) {
           File picFile = new File(ctx.getCacheDir() , imageName) ;
           result = picFile.exists() ;
       }

       return result ;
    }

    private Bitmap getImageFromCache(String imageName)
    {
        Context ctx = contextReference.get();
        // Decodes at full size with no options; decodeFile gives null when the file is missing or
        // is not an image.
        return  (ctx != null ? 
                    BitmapFactory.decodeFile(new File(ctx.getCacheDir(), imageName).getPath())
                    : null);
    }
}
