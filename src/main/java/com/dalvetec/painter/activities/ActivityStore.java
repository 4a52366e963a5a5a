/*
 * Shows the store screen: a grid of purchasable SKUs and, in the title bar, a button for entering
 * a coupon code. The grid is built over `purchases`, which `refresh` fills from `PurchaseManager`
 * before the adapter is created; `PurchaseManager.refreshView` draws each card. A submitted coupon
 * goes to `SendVoucherTask`, which posts it over HTTP off the UI thread. It then reads the reply
 * on the UI thread, where "0" brings up a bad-coupon alert and a JSON reply yields a SKU that is
 * either unlocked at once or offered for purchase. Activity results are passed on to
 * `PurchaseManager` so purchase flows started here get their outcome.
 */
package com.dalvetec.painter.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.ActivityMaster;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;
import com.dalvetec.painter.PurchaseManager;
import com.dalvetec.painter.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStore extends ActivityMaster {

    private PurchaseAdapter gridAdapter;
    private GridView grid;
    /**
     * Backing list for `gridAdapter`; `refresh` empties and refills this same instance rather than
     * replacing it, so the adapter built over it keeps pointing at the current data.
     */
    private List<String> purchases = new ArrayList<>();

    private void refresh(){
        purchases.clear();
        List<String> list = PurchaseManager.getAvaliableSkus();
        for(String s : list){
            purchases.add(s);
        }
    }

    @Override
    protected int getMainContent() {
        return R.layout.activity_store;
    }

    @Override
    protected String getTitleText() {
        return Strings.get(R.string.store);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass handling so `PurchaseManager` sees every result delivered to
        // this screen.
        PurchaseManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Apply coupon code button
        AutosizeTextView button = new AutosizeTextView(this);
        button.setTextColor(ThemeManager.getTopBarIconColor());
        button.setText(R.string.use_coupon);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // `getDimension` returns pixels and `setTextSize(float)` expects sp, so dividing by
        // `scaledDensity` converts, e.g. 24 px at a scaled density of 1.5 gives 16 sp.
        float density  = outMetrics.scaledDensity;
        {
            float textSize = getResources().getDimension(
                    R.dimen.text_size_large) / density;
            ((TextView) button).setTextSize(textSize);
        }
        int padding = (int) getResources().getDimension(R.dimen.padding_large);
        button.setPadding(padding, padding, padding, padding);

        // -2 is WRAP_CONTENT for both width and height; only a right margin is set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_large), 0);
        ViewGroup holder = findViewById(R.id.title_bar_content);
        // Clears whatever the base layout put in the title bar content, leaving the coupon button
        // as its only child.
        holder.removeAllViews();
        holder.addView(button, params);

        UIManager.setPressAction(button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(ActivityStore.this);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.rename, null);
                final EditText edit = dialogLayout.findViewById(R.id.edit_name);
                edit.setText("");
                edit.selectAll();
                final DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The code is sent exactly as typed, without trimming, and the network
                        // call runs on the task's background thread.
                        new SendVoucherTask().execute(edit.getText().toString());
                    }
                };
                alert.setView(dialogLayout);
                alert.setPositiveButton(Strings.get(R.string.ok), positiveClickListener);
                alert.setNegativeButton(Strings.get(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                // Created before the editor listener is attached because that listener hands this
                // dialog to `positiveClickListener`.
                final AlertDialog dialog=alert.create();
                dialog.show();
                edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE)
                        {
                            // Pressing Done on the keyboard runs the same submit path as the OK
                            // button.
                            positiveClickListener.onClick(dialog, 0);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        // Checked only once at creation; a master unlock gained later on this screen does not hide
        // the button.
        if(PurchaseManager.hasMaster){
            button.setVisibility(View.GONE);
        }
        grid = findViewById(R.id.grid);
        // Must run before the adapter is built so the grid opens with the current SKU list.
        refresh();
        gridAdapter = new PurchaseAdapter(this, purchases);
        grid.setAdapter(gridAdapter);
    }

    /**
     * Sends one coupon code, taken from `params[0]`, as POST fields "voucher" and "version" = "1"
     * and returns the raw reply text.
     */
    public class SendVoucherTask extends AsyncTask<String,Void,String> {

        public SendVoucherTask(){
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            final String voucherText = params[0];
            List<String[]> postValues = new ArrayList<>();
            postValues.add(new String[]{"voucher", voucherText});
            postValues.add(new String[]{"version","1"});
            String result = HttpUtil.sendPostsToHTTP("https://www.store-server.example/users/voucher_check.php", postValues);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A reply of exactly "0" means the coupon was rejected; any other reply is parsed as
            // JSON holding `responseData.product_sku`.
            if (s.compareTo("0") == 0) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ActivityStore.this);
                builder.setMessage(R.string.alert_coupon_bad);
                builder.setPositiveButton(Strings.get(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                try {
                    JSONObject json = new JSONObject(s);
                    json = json.getJSONObject("responseData");
                    String sku = json.getString("product_sku");
                    if(sku.compareTo("master_unlock")==0) {
                        // The "master_unlock" SKU is granted directly. The unlock is recorded,
                        // then "master_post" is unlocked with a null third argument. Messages 10
                        // and then 9 are sent to `Main.handler`, and the grid is redrawn so its
                        // cards show the new state.
                        PurchaseManager.unlockFromVoucher();
                        PurchaseManager.unlock(ActivityStore.this, "master_post", null);
                        Main.handler.sendEmptyMessage(10);
                        Main.handler.sendEmptyMessage(9);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        // Any other SKU is not granted; the user is asked to buy it, and the
                        // adapter is passed along so the grid can refresh afterwards.
                        PurchaseManager.promptPurchase(ActivityStore.this, sku, gridAdapter);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key only prints the trace; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Grid adapter over SKU strings; cards are inflated from `store_card` and filled by
     * `PurchaseManager`.
     */
    private class PurchaseAdapter extends ArrayAdapter<String> {
        public PurchaseAdapter(Context context, List<String> items) {
            super(context, R.layout.store_card, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            View view = convertView;

            // A recycled `convertView` is reused as is; only when there is none is a new card
            // inflated, with no parent.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.store_card, null);
            }

            // Passes the outer `gridAdapter` field rather than `this`; both refer to the same
            // adapter once `onCreate` has assigned it.
            PurchaseManager.refreshView(ActivityStore.this, view, item, gridAdapter);
            return view;
        }
    }

}
