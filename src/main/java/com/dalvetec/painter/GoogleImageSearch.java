/*
 * Lets the user type a query, fetches eight pages of image results from a JSON search service,
 * shows their thumbnails in a grid, and on a tap downloads the full image to a fixed cache file
 * and closes. A search clears the cache folder, encodes the text into strSearch and starts
 * getImagesTask. Its background step stores each page's JSON in its own field. Then onPostExecute,
 * on the main thread, turns every page's results into beans appended to list and binds that list
 * to the grid. The shared error flag is reset before each fetch, and if any page fails, no page is
 * shown.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;

import com.paresh.googlesearchexample.adapters.GoogleImageBean;
import com.paresh.googlesearchexample.adapters.ListViewImageAdapter;
import com.paresh.googlesearchexample.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleImageSearch extends Activity {
  private GridView listViewImages;
  private ListViewImageAdapter adapter;
  /**
   * Holds the beans of the current search across all pages; a tapped grid position indexes
   * straight into it, so its order must match the adapter's data.
   */
  private ArrayList<Object> list = new ArrayList<Object>();
  private EditText txtSearchText;
  private Activity activity;
  
  /**
   * URL-encoded query text, written on the main thread before the task starts and read by its
   * background step.
   */
  String strSearch = null;
  /**
   * Set by any failed page in the background step and checked in onPostExecute; reset in
   * onPreExecute so one failed search does not block the next.
   */
  boolean error = false;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_search);
    activity = GoogleImageSearch.this;
    listViewImages = (GridView) findViewById(R.id.lviewImages);
    txtSearchText = (EditText) findViewById(R.id.txtViewSearch);
    listViewImages.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> v, View v1, int pos, long arg3) {
        // The grid is bound to list itself, so the tapped position maps to the same bean.
        final GoogleImageBean imageBean = (GoogleImageBean) list.get(pos);
        // Every pick overwrites the same file, so the caller finds the chosen image at one fixed
        // path.
        final File f = new File(Environment.getExternalStorageDirectory()
            + File.separator + "Infinite Design" + File.separator
            + "Cache" + File.separator + "camera.jpg");
        // The download runs off the main thread, which may not touch the network.
        new Thread(new Runnable() {
          @Override
          public void run() {
            boolean written = false;
            try {
              InputStream is;
              is = (InputStream) new URL(imageBean.getImageUrl()).openStream();
              OutputStream os = new FileOutputStream(f);
              Utils.CopyStream(is, os);
              os.close();
              written = true;
            } catch (MalformedURLException e) {
              e.printStackTrace();
            } catch (Exception e) {
              e.printStackTrace();
            }
            // RESULT_OK only when the file was written; a failed download closes the screen
            // cancelled.
            final boolean ok = written;
            // setResult and finish act on the activity, so they are posted back to the main thread
            // once the background copy ends.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (ok) setResult(Activity.RESULT_OK);
                finish();
              }
            });
          }
        }).start();
      }
    });
  }
  
  /**
   * Performs the same download to the fixed cache file as the tap handler, but on the calling
   * thread; any URL or I/O failure is only printed.
   */
  private void getBitmap(String filePath) {
    File f = new File(Environment.getExternalStorageDirectory()
        + File.separator + "Infinite Design" + File.separator
        + "Cache" + File.separator + "camera.jpg");

    try {
      InputStream is = (InputStream) new URL(filePath).openStream();
      OutputStream os = new FileOutputStream(f);
      Utils.CopyStream(is, os);
      os.close();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Extracting all images from array and set into model classes
  // and adding it into list.
  public ArrayList<Object> getImageList(JSONArray resultArray) {
  ArrayList<Object> listImages = new ArrayList<Object>();
  // A missing tbUrl or url key aborts the whole page, and null is returned instead of a partial
  // list.
  try {
    for (int i = 0; i < resultArray.length(); i++) {
      JSONObject obj = resultArray.getJSONObject(i);
      GoogleImageBean bean = new GoogleImageBean();
      bean.setThumbUrl(obj.getString("tbUrl"));
      bean.setImageUrl(obj.getString("url"));

      System.out.println("Thumb URL => " + obj.getString("tbUrl"));

      listImages.add(bean);
    }
  } catch (JSONException e) {
    e.printStackTrace();
    listImages = null;
  }

  // returning image list
  return listImages;
}

  public void SetListViewAdapter(ArrayList<Object> image) {

    // A new adapter is built each time, so the grid rebinds to the whole accumulated list.
    adapter = new ListViewImageAdapter(activity, image);

    listViewImages.setAdapter(adapter);
  }

  // Clears the cache folder and starts searching Google for images
  public void btnSearchClick(View v) {
    // Old results are dropped first so that positions in the new search start again at zero.
    list.clear();
    File dir = new File(Environment.getExternalStorageDirectory()
        + File.separator + "Infinite Design" + File.separator
        + "Cache");
    // The folder may not exist on first use; when it does, emptying it also removes the last
    // picked camera.jpg.
    if (dir.exists())
    {
    	File[] files = dir.listFiles();
    	for(File f:files)
    		f.delete();
    }
    strSearch = txtSearchText.getText().toString();
    // Percent-escapes spaces and reserved characters so the text can sit inside the query string,
    // e.g. "red car" becomes "red%20car".
    strSearch = Uri.encode(strSearch);
    System.out.println("Search string => " + strSearch);

    new getImagesTask().execute();
  }

  // Async class for getting images from google server and storing it into
  // array list
  public class getImagesTask extends AsyncTask<Void, Void, Void> {

    /**
     * One parsed response per page: page i is stored in the field numbered i+1.
     */
    JSONObject json1, json2, json3, json4, json5, json6, json7, json8;

    ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      error = false;
      // The dialog stays up until onPostExecute dismisses it.
      dialog = ProgressDialog.show(GoogleImageSearch.this, "",
          "Please wait...");

    }

    @Override
    protected Void doInBackground(Void... arg0) {

      // Eight requests of eight results each; start=i*8 gives offsets 0, 8, … 56, so up to 64
      // images.
      for (int i = 0; i < 8; i++) {
        try {
          URL url = new URL(
              "https://ajax.googleapis.com/ajax/services/search/images?"
                  + "v=1.0&"
                  + "q="
                  + strSearch
                  + "&rsz=8&start="
                  + (i * 8));

          URLConnection connection = url.openConnection();

          StringBuilder builder = new StringBuilder();
          BufferedReader reader = new BufferedReader(
              new InputStreamReader(connection.getInputStream()));
          String line = null;
          // Lines are joined without separators, which the JSON parser does not need.
          while ((line = reader.readLine()) != null) {
            builder.append(line);
          }

          System.out.println("Builder string => " + builder.toString());
          switch (i) {
          case 0:
            json1 = new JSONObject(builder.toString());
            break;
          case 1:
            json2 = new JSONObject(builder.toString());
            break;
          case 2:
            json3 = new JSONObject(builder.toString());
            break;
          case 3:
            json4 = new JSONObject(builder.toString());
            break;
          case 4:
            json5 = new JSONObject(builder.toString());
            break;
          case 5:
            json6 = new JSONObject(builder.toString());
            break;
          case 6:
            json7 = new JSONObject(builder.toString());
            break;
          case 7:
            json8 = new JSONObject(builder.toString());
            break;
          }
        } catch (MalformedURLException e) {
          e.printStackTrace();

          error = true;
        } catch (IOException e) {
          e.printStackTrace();

          error = true;
        } catch (JSONException e) {
          e.printStackTrace();

          error = true;
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      if (dialog.isShowing())
        dialog.dismiss();

      JSONObject responseObject = null;
      // With error set, nothing is appended and the grid keeps whatever adapter it already had.
      if (!error)
        try {
          // Pages are read in order, so list holds results sorted by page and then by rank within
          // each page.
          for (int i = 0; i < 8; i++) {
            switch (i) {
            case 0:
              responseObject = json1.getJSONObject("responseData");
              break;
            case 1:
              responseObject = json2.getJSONObject("responseData");
              break;
            case 2:
              responseObject = json3.getJSONObject("responseData");
              break;
            case 3:
              responseObject = json4.getJSONObject("responseData");
              break;
            case 4:
              responseObject = json5.getJSONObject("responseData");
              break;
            case 5:
              responseObject = json6.getJSONObject("responseData");
              break;
            case 6:
              responseObject = json7.getJSONObject("responseData");
              break;
            case 7:
              responseObject = json8.getJSONObject("responseData");
              break;
            }

            JSONArray resultArray = responseObject
                .getJSONArray("results");

            ArrayList<Object> listImages = getImageList(resultArray);
            for (Object image : listImages) {
              list.add(image);
            }

          }

          SetListViewAdapter(list);
        } catch (JSONException e) {
          e.printStackTrace();
        }

    }
  }

}
