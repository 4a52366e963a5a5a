/*
 * Shows the purchasable store items in a grid and lets the user redeem a coupon code checked over
 * HTTP. onCreate applies the theme colours, fills the purchases list through refresh, and hands it
 * to a PurchaseAdapter whose cells are bound entirely by PurchaseManager. The coupon dialog starts
 * a SendVoucherTask, which posts the code off the UI thread. On a reply of exactly "1" it unlocks
 * content, notifies Main.handler and redraws the grid. Activity results go straight back to
 * PurchaseManager.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityStore extends FragmentActivity {

    /**
     * The adapter is built on this very list instance, so refresh has to change it in place rather
     * than assign a new list, or the grid would keep showing the old one.
     */
    private List<String> purchases = new ArrayList<String>();

    private GridView grid;
    private PurchaseAdapter gridAdapter;

    /**
     * Rebuilds the list from PurchaseManager's available SKUs. Calling it after onCreate only
     * updates the grid once the adapter's notifyDataSetChanged is also called.
     */
    private void refresh() {
        purchases.clear();
        List<String> skus = PurchaseManager.getAvaliableSkus();
        for(String s : skus) {
            purchases.add(s);
        }
    }

    /**
     * Every result is passed on unfiltered, so request and result codes are interpreted by
     * PurchaseManager, not here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Pass the information back to the PurchaseManager
        PurchaseManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize the theme
        ThemeManager.init(this);


        setContentView(R.layout.activity_store);

        //Set up the back button
        ImageView back = (ImageView) findViewById(R.id.back);
        UIManager.setPressAction(back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        back.setColorFilter(ThemeManager.getTopBarIconColor());

        //Set the coupon text
        final TextView coupon = (TextView) findViewById(R.id.coupon_text);
        coupon.setTextColor(ThemeManager.getTopBarIconColor());
        UIManager.setPressAction(coupon);
        coupon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is shown first and only then given its view and buttons, so that
                // content is set on an already visible dialog.
                final CustomDialog d = new CustomDialog(ActivityStore.this);

                d.show();
                View view2 = getLayoutInflater().inflate(R.layout.edit_text, null);
                d.setView(view2);

                final EditText nameEdit = (EditText) view2.findViewById(R.id.edit_name);
                nameEdit.setText("");
                TextView nameText = (TextView) view2.findViewById(R.id.name);
                nameText.setText(Strings.get(R.string.coupon_code));

                d.setPositiveButton(Strings.get(R.string.ok),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // The text is read when OK is clicked, not when the dialog opens,
                                // and an empty field is still sent.
                                new SendVoucherTask().execute(nameEdit.getText().toString());
                            }
                        }
                );
                d.setNegativeButton(Strings.get(R.string.cancel), new View.OnClickListener() {
                            public void onClick(View v) {}
                        }
                );
            }
        });
        // Checked once at creation, so a later voucher unlock does not hide the coupon button
        // during this activity's lifetime.
        if(PurchaseManager.hasMaster) coupon.setVisibility(View.GONE);

        //Set the background color
        View background = findViewById(R.id.background);
        background.setBackgroundColor(ThemeManager.getBackgroundColor());

        //Set the top bar color
        View titleCover = findViewById(R.id.title_cover);
        titleCover.setBackgroundColor(ThemeManager.getTopBarColor());

        //Set the title text color
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ThemeManager.getTopBarIconColor());

        //Setup the grid view
        grid = (GridView) findViewById(R.id.grid);
        //Load the available purchases
        refresh();
        // Wraps the same list that refresh just filled.
        gridAdapter = new PurchaseAdapter(this, purchases);
        grid.setAdapter(gridAdapter);
    }

    private class PurchaseAdapter extends ArrayAdapter<String> {
        public PurchaseAdapter(final Context context, final List<String> strings) {
            super(context, R.layout.store_card, strings);
        }

        public View getView(int pos, View v, ViewGroup p) {
            // A recycled cell is reused as is, and only a missing one is inflated from store_card.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.store_card, null);
            }

            String purchase = getItem(pos);
            // All binding for the SKU is delegated to PurchaseManager, which also receives the
            // adapter.
            PurchaseManager.refreshView(ActivityStore.this, v, purchase, gridAdapter);

            return v;
        }
    }

    /**
     * doInBackground runs off the UI thread and does the network call, while onPostExecute runs on
     * the UI thread and may touch views and the adapter.
     */
    public class SendVoucherTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... prms) {
            String code = prms[0];

            List<String[]> params = new ArrayList<String[]>();
            // The POST body has a single name/value pair, "voucher", holding the raw code.
            params.add(new String[]{"voucher", code});

            String site = "https://www.voucher-service.example/users/voucher_check.php";
            // The server's reply is returned unchanged and is judged in onPostExecute.
            String result = HttpUtil.sendPostsToHTTP(site, params);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            boolean goodVoucher = false;
            // Only an exact match counts as valid. For example "1" unlocks, while "0", "1 " or
            // "true" all take the failure branch.
            if (result.compareTo("1") == 0) goodVoucher = true;

            if (goodVoucher) {
                // The voucher unlock is recorded first, then the "master_post" item is unlocked
                // for this activity with no extra data.
                PurchaseManager.unlockFromVoucher();
                PurchaseManager.unlock(ActivityStore.this, "master_post", null);

                Main.handler.sendEmptyMessage(11);
                Main.handler.sendEmptyMessage(10);

                // Redraws every cell so that PurchaseManager.refreshView can show the new unlock
                // state.
                gridAdapter.notifyDataSetChanged();
            } else {
                // Any reply other than "1" shows the bad-coupon message with a single OK button
                // that dismisses it.
                final CustomDialog d = new CustomDialog(ActivityStore.this);

                d.show();
                d.setMessage(Strings.get(R.string.alert_coupon_bad));

                d.setPositiveButton(Strings.get(R.string.ok),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        }
                );
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
