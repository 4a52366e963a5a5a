/*
 * Shows a full-screen dialog for one gallery entry, with its artist, its love count, a love toggle
 * and an options menu, and loads the picture from the entry's URL on a background thread while a
 * cancelable progress dialog is up. Love, report and delete act on the local bean at once and send
 * a POST through an AsyncTask inner class carrying the account's email, password and the image id.
 * A logged-out user asking to love or report is sent to the login activity instead. The download
 * thread writes the shared bitmap field and then messages a Handler, which shows the picture, or
 * closes the dialog when nothing was decoded.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.AccountInfo;
import com.dalvetec.infinitestudio.account.LoginActivity;
import com.dalvetec.infinitestudio.ui.PanelDrawable;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.dalvetec.painter.activities.ActivityOnlineGallery;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entry and the host activity for its whole life. The activity is the dialog's context,
 * the source of AccountInfo, and the starter of the login screen.
 */
public class ImageDialog extends AlertDialog {

    /**
     * Entry being shown. Its love state, owned flag and id drive the buttons, the menu and every
     * server request.
     */
    private ActivityOnlineGallery.PainterBean bean;
    private Activity context;
    /**
     * Written by the download thread and read by the handler on the main thread. It stays null if
     * the URL is malformed, the stream fails or decoding yields nothing.
     */
    protected Bitmap bitmap;

    public ImageDialog(Activity context, ActivityOnlineGallery.PainterBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_dialog);

        View container = (View) findViewById(R.id.container);
        container.setBackgroundDrawable(new PanelDrawable());

        TextView artist = (TextView) findViewById(R.id.artist_text);
        // Hides the artist row when no name is set, so no empty label takes space.
        if(bean.artist == null) artist.setVisibility(View.GONE);
        else artist.setText(bean.artist);

        final TextView loveText = (TextView) findViewById(R.id.love_text);
        // Building a String makes setText use its text overload, so the number is not taken as a
        // string resource id.
        loveText.setText("" + bean.getNumberOfLoves());

        AccountInfo account = new AccountInfo(context);
        final ImageView favorite = (ImageView) findViewById(R.id.favorite_button);
        // The starting tint shows whether the current account name is among the entry's lovers.
        // The fixed ARGB color marks a loved entry, and the theme icon color an unloved one.
        boolean userLovesImage = bean.userLovesImage(account.getName());
        if(userLovesImage) favorite.setColorFilter(0xFFFF5177);
        else favorite.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfo account = new AccountInfo(context);

                // Loving needs a login; without one the login screen opens with the register flag
                // set, and nothing is toggled.
                if(!account.isUserLoggedIn()){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("REGISTER_NEW_USER_KEY", true);
                    context.startActivity(intent);
                }else{
                    // The request goes out and the UI updates straight away, without waiting for
                    // the server; the task's outcome is never read back.
                    new loveImageTask().execute(bean.id);
                    // toggleLove flips the state, so the following check gives the new tint: a
                    // loved entry turns unloved. The count is then re-read from the bean, not
                    // computed here.
                    bean.toggleLove(account.getName());
                    boolean userLovesImage = bean.userLovesImage(account.getName());
                    if(userLovesImage) favorite.setColorFilter(0xFFFF5177);
                    else favorite.setColorFilter(ThemeManager.getIconColor());
                    loveText.setText("" + bean.getNumberOfLoves());
                }
            }
        });

        final ImageView options = (ImageView) findViewById(R.id.options_button);
        options.setColorFilter(ThemeManager.getIconColor());
        UIManager.setPressAction(options);
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu gets exactly one option: Delete for entries the user owns, Report abuse
                // for all others.
                List<MenuOption> options = new ArrayList<>();
                final CustomDialog d = new CustomDialog(context);
                if(bean.owned){
                    options.add(new MenuOption(Strings.get(R.string.delete), 0, R.drawable.delete){
                        @Override
                        public void onClicked() {
                            // Closes the menu before the confirmation opens. The inner d shadows
                            // the menu's d, so the yes/no handlers close only the confirmation.
                            d.dismiss();
                            final CustomDialog d = new CustomDialog(context);
                            d.show();
                            d.setMessage(Strings.get(R.string.prompt_delete_upload));
                            d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                    // On yes, the bean is marked deleted locally, the request is
                                    // sent, and the image dialog closes along with the
                                    // confirmation.
                                    bean.delete();
                                    new deleteImageTask().execute(bean.id);
                                    ImageDialog.this.dismiss();
                                }
                            });
                            d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                        }
                    });
                }else{
                    options.add(new MenuOption(Strings.get(R.string.report_abuse), 0, R.drawable.error){
                        @Override
                        public void onClicked() {
                            d.dismiss();

                            AccountInfo account = new AccountInfo(context);
                            // Reporting needs a login, like loving; the delete branch makes no
                            // such check.
                            if(!account.isUserLoggedIn()){
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("REGISTER_NEW_USER_KEY", true);
                                context.startActivity(intent);
                            }else{
                                final CustomDialog d = new CustomDialog(context);
                                d.show();
                                d.setMessage(Strings.get(R.string.prompt_mark_inappropriate));
                                d.setPositiveButton(Strings.get(R.string.yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        d.dismiss();
                                        bean.report();
                                        new reportImageTask().execute(bean.id);
                                        ImageDialog.this.dismiss();
                                    }
                                });
                                d.setNegativeButton(Strings.get(R.string.no), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        d.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
                d.show();
                d.setOptions(options);
            }
        });

        // Covers the download. Canceling it, for example with back, also closes this dialog, so a
        // slow load can be abandoned.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(Strings.get(R.string.please_wait));
        pd.setCancelable(true);
        pd.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        pd.show();

        final ImageView image = (ImageView) findViewById(R.id.image);
        // Created on the thread running onCreate, so handleMessage runs there and may touch the
        // views.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // A failed load closes the dialog. A loaded picture closes it when tapped.
                if(bitmap == null) dismiss();
                image.setImageBitmap(bitmap);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Runs once the thread finishes, whether the load worked or not, so the spinner
                // never stays up.
                pd.dismiss();
            }
        };
        // try-with-resources closes the stream. Errors are printed and leave bitmap unset. The
        // empty message is sent either way, so the handler always runs.
        Runnable runner = new Runnable() {
            @Override
            public synchronized void run() {
                try (InputStream in = new URL(bean.getImageUrl()).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        };
        Thread thread = new Thread(runner);
        thread.start();
    }

    /**
     * Posts email, password and params[0], the image id, to the love endpoint. execute must be
     * passed the id. The response is not read, and the pre/post hooks only call super.
     */
    public class loveImageTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            AccountInfo info = new AccountInfo(context);
            // Capacity 3 matches the three pairs; each pair is a two-element name/value array.
            List<String[]> nameValuePairs = new ArrayList<String[]>(3);
            nameValuePairs.add(new String[]{"email", info.getEmail()});
            nameValuePairs.add(new String[]{"password", info.getPassword()});
            nameValuePairs.add(new String[]{"image", params[0]});
            HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/love.php", nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Same request shape as the love task, sent to the promote endpoint.
     */
    public class promoteImageTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            AccountInfo info = new AccountInfo(context);
            List<String[]> nameValuePairs = new ArrayList<String[]>(3);
            nameValuePairs.add(new String[]{"email", info.getEmail()});
            nameValuePairs.add(new String[]{"password", info.getPassword()});
            nameValuePairs.add(new String[]{"image", params[0]});
            HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/promote.php", nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Same request shape as the love task, sent to the report endpoint; started from the report
     * confirmation.
     */
    public class reportImageTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            AccountInfo info = new AccountInfo(context);
            List<String[]> nameValuePairs = new ArrayList<String[]>(3);
            nameValuePairs.add(new String[]{"email", info.getEmail()});
            nameValuePairs.add(new String[]{"password", info.getPassword()});
            nameValuePairs.add(new String[]{"image", params[0]});
            HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/report.php", nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Same request shape as the love task, sent to the delete endpoint; started from the delete
     * confirmation.
     */
    public class deleteImageTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            AccountInfo info = new AccountInfo(context);
            List<String[]> nameValuePairs = new ArrayList<String[]>(3);
            nameValuePairs.add(new String[]{"email", info.getEmail()});
            nameValuePairs.add(new String[]{"password", info.getPassword()});
            nameValuePairs.add(new String[]{"image", params[0]});
            HttpUtil.sendPostsToHTTP("https://www.gallery-server.example/users/delete.php", nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
