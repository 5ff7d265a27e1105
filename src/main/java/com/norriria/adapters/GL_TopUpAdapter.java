/*
 * Shows a list of gold loan top-up accounts, each row expanding into a swipeable pager of top-up
 * schemes fetched for that account's gold weight and settlement amount. A tap on a row's header
 * sets the shared pos. On first expansion it runs GetGoldSchemes, which parses the JSON into the
 * adapter-level products list and then, after a short delay, caches that list on the row's
 * GL_TopUpList entry and installs a PagerAdapter. Each pager page checks a typed repledge amount
 * against the settlement and maximum loan amounts before opening the repledge screen. Its nominee
 * tab loads the account's nominees once through GetGoldNominee and shows them in a horizontal
 * NomineeAdapter list, while the two pay buttons open the repayment screen with a type flag.
 */
package com.norriria.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.kanjikodescb.mybank.R;
import com.norriria.loanrepayment.LoanRepaymentActivity;
import com.norriria.loanrepayment.goldloanoffer.GL_ImagesDialog;
import com.norriria.loanrepayment.goldloanoffer.GL_TopUpRepledgeActivity;
import com.norriria.models.GL_NomineeData;
import com.norriria.models.GL_TopUpList;
import com.norriria.models.GL_TopUpProducts;
import com.norriria.webservices.APIRequests;
import com.talreria.mybank.CommonErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds each GL_TopUpList entry to a collapsible card and owns the scheme fetch for the card that
 * was last expanded. The pager, nominee task and nominee list are inner classes and read context,
 * appKey and macId directly.
 */
public class GL_TopUpAdapter extends RecyclerView.Adapter<GL_TopUpAdapter.ViewHolder> {

    private final Context context;
    /**
     * Replaced wholesale by setListData. Its entries also act as a cache, since fetched schemes
     * are stored on them with setProducts.
     */
    private ArrayList<GL_TopUpList> arrayList = new ArrayList<>();
    /**
     * netWeight is overwritten on each showHide tap. The pager's "Max Loan for X g" label reads
     * the entry shown on the page instead.
     */
    String url, appKey, macId,netWeight;
    /**
     * Each insertDataToModelClass call builds a fresh list here rather than clearing this one. A
     * list already handed to an entry therefore keeps its contents when a later fetch replaces
     * this field.
     */
    private ArrayList<GL_TopUpProducts> products = new ArrayList<>();
    /**
     * Set on every showHide tap, including taps that collapse a row. GetGoldSchemes reads it when
     * its response is handled, so fetched products attach to the entry whose tap started the fetch.
     */
    int pos = 0;

    /**
     * The context is used to start activities and, in the repledge check, is cast to Activity for
     * error dialogs, so callers must pass an Activity.
     */
    public GL_TopUpAdapter(Context context, ArrayList<GL_TopUpList> arrayList,
                           String appKey, String macId) {
        this.context = context;
        this.arrayList = arrayList;
        this.appKey = appKey;
        this.macId = macId;
        // The scheme endpoint is the base address from the ip string resource plus a fixed path.
        // GetGoldSchemes receives it as its first argument.
        this.url = context.getString(R.string.ip) + "/Payments/GetTopUpLoanProducts";
    }

    /**
     * Holds the card's views: schemeLyt is the area that showHide toggles, and innerLyt is the
     * block that viewDetails reveals.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ViewPager viewPager;
        ConstraintLayout schemeLyt,innerLyt;
        TextView invID,roi,pledgeAmt,balance,interest,charge,settlementAmt,settlementAmtTop,viewDetails;
        TabLayout tabLayout;
        RelativeLayout showHide;
        Button payPartial,payInterest;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.bumptech.glide.R.id.image);
            viewPager = itemView.findViewById(R.id.viewpager);
            invID = itemView.findViewById(R.id.invID);
            roi = itemView.findViewById(R.id.roi);
            pledgeAmt = itemView.findViewById(R.id.pledgeAmt);
            balance = itemView.findViewById(R.id.balance);
            interest = itemView.findViewById(R.id.interest);
            charge = itemView.findViewById(R.id.charge);
            settlementAmt = itemView.findViewById(R.id.settlementAmt);
            settlementAmtTop = itemView.findViewById(R.id.settlementAmtTop);
            payPartial = itemView.findViewById(R.id.payPartial);
            payInterest = itemView.findViewById(R.id.payInterest);
            showHide = itemView.findViewById(R.id.showHide);
            schemeLyt = itemView.findViewById(R.id.schemeLyt);
            tabLayout = itemView.findViewById(R.id.tabLayout);
            viewDetails = itemView.findViewById(R.id.viewDetails);
            innerLyt = itemView.findViewById(R.id.innerLyt);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public GL_TopUpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.gl_topup_item, parent, false);
        return new GL_TopUpAdapter.ViewHolder(view);
    }

    /**
     * Amount fields arrive as strings, are parsed to double and are printed with no decimals. %.0f
     * rounds half up, so a balance of "1500.5" shows as ₹1501 and "1500.4" as ₹1500. Each field
     * must parse as a number, since parseDouble throws NumberFormatException otherwise.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The account number is also parsed as a number, so "12345.0" is shown as 12345. The pay
        // buttons still send the raw string on.
        holder.invID.setText(String.format("%.0f", Double.parseDouble(arrayList.get(position).getAcNo())));
        holder.roi.setText(arrayList.get(position).getRoi()+"%");
        holder.pledgeAmt.setText("₹"+String.format("%.0f", Double.parseDouble(arrayList.get(position).getPledgeAmount())));
        holder.balance.setText("₹"+String.format("%.0f", Double.parseDouble(arrayList.get(position).getBalance())));
        holder.interest.setText("₹"+String.format("%.0f", Double.parseDouble(arrayList.get(position).getInterest())));
        holder.charge.setText("₹"+String.format("%.0f", Double.parseDouble(arrayList.get(position).getCharge())));
        holder.settlementAmt.setText("₹"+
                String.format("%.0f",Double.parseDouble(arrayList.get(position).getSettlementAmount())));
        holder.settlementAmtTop.setText("₹"+
                String.format("%.0f",Double.parseDouble(arrayList.get(position).getSettlementAmount())));
        // A recycled holder may come from an expanded row: the bound row starts collapsed.
        holder.schemeLyt.setVisibility(View.GONE);

        // Only reveals the details block; no listener in this adapter collapses it again.
        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.innerLyt.setVisibility(View.VISIBLE);
                holder.viewDetails.setVisibility(View.GONE);
            }
        });

        // Toggles the scheme area. Expanding either starts a fetch or reuses the products cached
        // on the entry, while collapsing leaves the pager's adapter as it was.
        holder.showHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = position;
                netWeight = arrayList.get(position).getNetWeight();
                if (holder.schemeLyt.getVisibility() == View.VISIBLE){
                    holder.schemeLyt.setVisibility(View.GONE);
                }else {
                    holder.schemeLyt.setVisibility(View.VISIBLE);
                    // Links the tabs to the pager before its adapter is set. With autoRefresh
                    // true, the tab strip follows later setAdapter calls, including the one
                    // GetGoldSchemes makes after its delay.
                    holder.tabLayout.setupWithViewPager(holder.viewPager,true);
                    // Schemes are fetched once per item and cached on the list entry
                    if (arrayList.get(position).getProducts().isEmpty()){
                        // Arguments go in the order doInBackground reads them: url, appKey, macId,
                        // gold weight, settlement amount. An empty server result leaves
                        // getProducts() empty, so the next expansion fetches again.
                        new GetGoldSchemes(holder.viewPager).execute(url, appKey, macId,
                                arrayList.get(position).getNetWeight(),
                                arrayList.get(position).getSettlementAmount());
                    }else {
                        // Even when cached, each expansion builds a new PagerAdapter over the
                        // entry's own product list, so a nominee cache stored on its first product
                        // carries over.
                        holder.viewPager.setAdapter(new PagerAdapter(context,
                                arrayList.get(position).getProducts(), arrayList.get(position)));
                    }
                }
            }
        });

        // Partial payment and interest payment differ only in glType, "1" here and "2" below. Both
        // send the raw account number and balance strings, with AmountOD fixed at "0".
        holder.payPartial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoanRepaymentActivity.class)
                        .putExtra("glType", "1")
                        .putExtra("AccNo", arrayList.get(position).getAcNo())
                        .putExtra("balAmt", arrayList.get(position).getBalance())
                        .putExtra("AmountOD","0")
                        .putExtra("productName", "Gold Loan - Top Up")
                        .putExtra("AccType", "1"));
            }
        });

        holder.payInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LoanRepaymentActivity.class)
                        .putExtra("glType", "2")
                        .putExtra("AccNo", arrayList.get(position).getAcNo())
                        .putExtra("balAmt", arrayList.get(position).getBalance())
                        .putExtra("AmountOD","0")
                        .putExtra("productName", "Gold Loan - Top Up")
                        .putExtra("AccType", "1"));
            }
        });
    }

    /**
     * Takes the target ViewPager at construction. The row's entry is taken from pos only when the
     * reply is handled.
     */
    public class GetGoldSchemes extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built with the adapter's context when the task object is created and shown
         * in onPreExecute. It is dismissed at the end of onPostExecute whether or not parsing
         * succeeded, and setCancelable(false) keeps it up until then.
         */
        private ProgressDialog Dialog = new ProgressDialog(context, R.style.CustomDialog);
        private ViewPager viewPager;

        public GetGoldSchemes(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage(context.getString(R.string.loading1));
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        /**
         * args[0] is the URL, and args[1..4] become the form fields appKey, macID, GoldWeight and
         * SettelementAmt, in the order showHide passes them.
         */
        @Override
        protected String doInBackground(String... args) {
            APIRequests apiRequests = new APIRequests(context);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appKey", args[1]));
            params.add(new BasicNameValuePair("macID", args[2]));
            params.add(new BasicNameValuePair("GoldWeight", args[3]));
            params.add(new BasicNameValuePair("SettelementAmt", args[4]));
            return apiRequests.postRequest(args[0], params);
        }

        /**
         * A null or non-JSON body, or a missing status or result key, throws and lands in the
         * catch, which shows a generic toast. Dialog.dismiss() runs after either path.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject mainObject = new JSONObject(result);
                // matches applies a regex to the whole string, so only the exact text "true"
                // counts; "True" or "true " take the else branch.
                if (mainObject.getString("status").matches("true")) {
                    JSONArray array = mainObject.getJSONArray("result");
                    insertDataToModelClass(array);
                    // The schemes and the entry are taken now, while the dialog still covers the
                    // list: a tap on another row within the 500 ms moves products and pos.
                    final ArrayList<GL_TopUpProducts> fetched = products;
                    final GL_TopUpList entry = arrayList.get(pos);
                    // The Runnable uses only the captured fetched list, entry and this task's
                    // viewPager, so the adapter fields' values when it runs do not matter.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            entry.setProducts(fetched);
                            viewPager.setAdapter(new PagerAdapter(context, fetched, entry));
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    },500);
                } else {
                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Failures in single product objects are handled inside insertDataToModelClass, so
                // this catch sees only failures of the reply as a whole.
                e.printStackTrace();
                Log.e("TAG", "onPostExecute: "+e.getLocalizedMessage() );
                Toast.makeText(context, "An error occurred!", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }
    }

    /**
     * Turns each JSON object of the result array into a GL_TopUpProducts. An object missing any of
     * the keys is skipped with a toast, and the rest are kept. Example: three objects with the
     * second lacking MaxLoanAmount give a two-item list and one toast.
     */
    private void insertDataToModelClass(JSONArray array) {
        products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                GL_TopUpProducts product = new GL_TopUpProducts();
                product.setId(array.getJSONObject(i).getString("ID"));
                product.setProductId(array.getJSONObject(i).getString("ProductID"));
                product.setRoi(array.getJSONObject(i).getString("ROI"));
                product.setScheme(array.getJSONObject(i).getString("Scheme"));
                product.setDuration(array.getJSONObject(i).getString("Duration"));
                product.setMode(array.getJSONObject(i).getString("Mode"));
                product.setDueDate(array.getJSONObject(i).getString("DueDate"));
                product.setMarketValuePerGram(array.getJSONObject(i).getString("MarketValuePerGram"));
                product.setSettlementAmount(array.getJSONObject(i).getString("SettelementAmt"));
                product.setMaxLoanAmount(array.getJSONObject(i).getString("MaxLoanAmount"));
                product.setEffectAmount(array.getJSONObject(i).getString("EffectAmount"));
                // Nominees start empty, so the first tap on a page's nominee tab triggers
                // GetGoldNominee.
                product.setNomineeList(new ArrayList<>());
                products.add(product);
            } catch (Exception e) {
                Log.e("TAG", "insertDataToModelClass: "+e.getMessage() );
                Toast.makeText(context, "Something went wrong!.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one page per product for a single account. currentItem supplies the account-level
     * values every page shares: net weight, settlement amount, gold packet number and account
     * number.
     */
    private class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<GL_TopUpProducts> products = new ArrayList<>();
        private Context mContext;
        /**
         * Filled by insertDataToModelClass_Nominee and, when non-empty, stored on the first
         * product as the pager's nominee cache.
         */
        private ArrayList<GL_NomineeData> nominees = new ArrayList<>();
        private GL_TopUpList currentItem = new GL_TopUpList();
        String urlForNominee;

        public PagerAdapter(Context mContext, ArrayList<GL_TopUpProducts> products, GL_TopUpList data) {
            this.mContext = mContext;
            this.products = products;
            this.currentItem = data;
            this.urlForNominee = mContext.getString(R.string.ip) + "/Payments/GetAccNomineeList";
        }

        /**
         * One page per product. An empty list gives an empty pager, so the nominee code that reads
         * products.get(0) only runs when at least one page exists.
         */
        @Override
        public int getCount() {
            return products.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.gl_topup_schemes_item, container, false);

            TextView detailsTab = view.findViewById(R.id.detailsTab);
            TextView nomineeTab = view.findViewById(R.id.nomineeTab);
            TextView days = view.findViewById(R.id.days);
            TextView roi = view.findViewById(R.id.roi);
            TextView weight = view.findViewById(R.id.weight);
            TextView settlementAmt = view.findViewById(R.id.settlementAmt);
            TextView maxLoan = view.findViewById(R.id.maxLoan);
            TextView maxLoanLabel = view.findViewById(R.id.textView35);
            TextView viewSecurities = view.findViewById(R.id.viewSecurities);
            TextView afterSettlement = view.findViewById(R.id.afterSettlement);
            TextView schemeName = view.findViewById(R.id.schemeName);
            EditText netAmount = view.findViewById(R.id.netAmount);
            Button repledge = view.findViewById(R.id.repledge);
            ConstraintLayout detailsLyt = view.findViewById(R.id.detailsLyt);
            LinearLayout nomineeLyt = view.findViewById(R.id.nomineeLyt);
            TextView noNominee = view.findViewById(R.id.noNominee);
            RecyclerView recyclerView = view.findViewById(R.id.nomineeRv);
            TextView dCount = view.findViewById(R.id.dCount);

            // Shows images for the account's gold packet, which are the same on every scheme page.
            viewSecurities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new GL_ImagesDialog(context,currentItem.getGoldPacketNumber()).show();
                }
            });

            // The field starts as just the rupee sign with the cursor after it. The repledge
            // handler strips that sign before parsing.
            netAmount.setText("₹");
            Selection.setSelection(netAmount.getText(), netAmount.getText().length());
            // Keep the rupee prefix in the amount field
            netAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // If the prefix is deleted, the whole field is reset rather than only the sign
                    // restored, so editing "₹500" to "500" yields "₹". The setText call re-enters
                    // this watcher, but the new text starts with the sign, so the recursion stops
                    // after one round.
                    if (!editable.toString().startsWith("₹")) {
                        netAmount.setText("₹");
                        Selection.setSelection(netAmount.getText(), netAmount.getText().length());
                    }
                }
            });

            // The view must be added before it is returned, because destroyItem later removes this
            // same view from the container.
            container.addView(view, 0);

            GL_TopUpProducts product = products.get(position);

            String duration = "";
            // Mode "M" means months and any other value means days, and a duration above 1 adds
            // the plural. So "M" with "3" shows "Months" and "D" with "1" shows "Day". Duration
            // must be a whole-number string, or parseInt throws.
            if (product.getMode().equals("M")){
                duration = "Month";
            }else {
                duration = "Day";
            }
            if (Integer.parseInt(product.getDuration()) > 1){
                duration = duration + "s";
            }

            schemeName.setText(product.getScheme());
            days.setText(duration);
            dCount.setText(product.getDuration());
            roi.setText(product.getRoi()+"%");
            weight.setText("₹ "+product.getMarketValuePerGram());
            settlementAmt.setText("₹ "+product.getSettlementAmount());
            maxLoan.setText("₹ "+product.getMaxLoanAmount());
            maxLoanLabel.setText("Max Loan for "+ currentItem.getNetWeight()+" g");
            afterSettlement.setText("₹ "+product.getEffectAmount());
            detailsTab.setText(Html.fromHtml("<u>Details</u>"));

            // The two tabs swap colour, size and underline and show either detailsLyt or
            // nomineeLyt. The details tab loads nothing.
            detailsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailsTab.setTextColor(ContextCompat.getColor(context,R.color.gl_button_blue));
                    nomineeTab.setTextColor(ContextCompat.getColor(context,R.color.grey2));
                    detailsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    nomineeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    detailsLyt.setVisibility(View.VISIBLE);
                    nomineeLyt.setVisibility(View.GONE);
                    detailsTab.setText(Html.fromHtml("<u>Details</u>"));
                    nomineeTab.setText("Nominee Details");
                }
            });

            nomineeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailsTab.setTextColor(ContextCompat.getColor(context,R.color.grey2));
                    nomineeTab.setTextColor(ContextCompat.getColor(context,R.color.gl_button_blue));
                    nomineeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    detailsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    detailsLyt.setVisibility(View.GONE);
                    nomineeLyt.setVisibility(View.VISIBLE);
                    nomineeTab.setText(Html.fromHtml("<u>Nominee Details</u>"));
                    detailsTab.setText("Details");

                    // Nominees are cached on the first product once loaded
                    if (products.get(0).getNomineeList().isEmpty()){
                        // Nominees depend only on the account, so one list cached on
                        // products.get(0) serves every page of this pager. An empty reply is not
                        // cached, so each later tap on the tab fetches again.
                        new GetGoldNominee(recyclerView,noNominee).execute(urlForNominee, appKey,
                                currentItem.getAcNo());
                    }else {
                        recyclerView.setAdapter(new NomineeAdapter(context,products.get(0).getNomineeList()));
                        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                    }
                }
            });

            // Reads the typed amount and opens the repledge screen only when it lies between the
            // account's settlement amount and this product's maximum loan, with both limits
            // allowed.
            repledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Example: "₹25000" with settlement "20000" and max loan "30000" passes
                        // both checks and sends amount "25000.0". A bare "₹" parses an empty
                        // string, which throws and shows Invalid Amount. Text without the sign
                        // keeps amount at 0 and fails the settlement check.
                        double amount = 0;
                        if (netAmount.getText().toString().startsWith("₹"))
                            amount = Double.parseDouble(netAmount.getText().toString().substring(1));
                        if (amount < Double.parseDouble(currentItem.getSettlementAmount()))
                            new CommonErrorDialog((Activity) context,"Error",
                                    "Amount should be greater than Settlement Amount! (₹ "+currentItem.getSettlementAmount()+")"
                            ).show();
                        else {
                            // Reached only when the amount is at least the settlement amount. The
                            // product and entry go to GL_TopUpRepledgeActivity as extras, which
                            // the putExtra overloads allow only for Parcelable or Serializable
                            // types.
                            if (amount > Double.parseDouble(product.getMaxLoanAmount()))
                                new CommonErrorDialog((Activity) context,"Error",
                                        "Amount should be less than Max Loan Amount! (₹ "+product.getMaxLoanAmount()+")"
                                ).show();
                            else
                                context.startActivity(new Intent(context, GL_TopUpRepledgeActivity.class)
                                    .putExtra("product",product)
                                    .putExtra("data",currentItem)
                                    .putExtra("amount",String.valueOf(amount)));
                        }
                    }catch (Exception e){
                        // Any parse failure ends here, whether of the typed text or of the stored
                        // settlement and maximum amounts.
                        new CommonErrorDialog((Activity) context,"Error",
                                "Invalid Amount!"
                        ).show();
                    }
                }
            });

            return view;
        }

        /**
         * Removes the view that instantiateItem added; the object passed in is that same view.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Fetches nominees for the pager's account and shows them in the page's RecyclerView, or
         * shows noNominee when the list is empty. The dialog and error handling work as in
         * GetGoldSchemes.
         */
        public class GetGoldNominee extends AsyncTask<String, Void, String> {
            private ProgressDialog Dialog = new ProgressDialog(context, R.style.CustomDialog);
            private RecyclerView recyclerView;
            private TextView noNominee;

            public GetGoldNominee(RecyclerView recyclerView, TextView noNominee) {
                this.recyclerView = recyclerView;
                this.noNominee = noNominee;
            }

            @Override
            protected void onPreExecute() {
                Dialog.setMessage(context.getString(R.string.loading1));
                Dialog.setCancelable(false);
                Dialog.show();
                super.onPreExecute();
            }

            /**
             * args are the URL, appKey and account number. macID comes from the adapter field
             * rather than the arguments.
             */
            @Override
            protected String doInBackground(String... args) {
                APIRequests apiRequests = new APIRequests(context);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("appKey", args[1]));
                params.add(new BasicNameValuePair("AcNo", args[2]));
                params.add(new BasicNameValuePair("macID", macId));
                return apiRequests.postRequest(args[0], params);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject mainObject = new JSONObject(result);
                    if (mainObject.getString("status").matches("true")) {
                        JSONArray array = mainObject.getJSONArray("result");
                        insertDataToModelClass_Nominee(array);
                        // An empty list, including one where every object failed to parse, hides
                        // the RecyclerView and leaves the cache empty.
                        if (nominees.isEmpty()){
                            recyclerView.setVisibility(View.GONE);
                            noNominee.setVisibility(View.VISIBLE);
                        }else{
                            // Stores the list on the first product, so later taps on any page of
                            // this pager reuse it without a request.
                            products.get(0).setNomineeList(nominees);
                            recyclerView.setVisibility(View.VISIBLE);
                            noNominee.setVisibility(View.GONE);

                            recyclerView.setAdapter(new NomineeAdapter(context,nominees));
                            recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG", "onPostExecute: "+e.getLocalizedMessage() );
                    Toast.makeText(context, "An error occurred!", Toast.LENGTH_SHORT).show();
                }
                Dialog.dismiss();
            }
        }

        /**
         * Works like insertDataToModelClass: objects missing a key are skipped with a toast, and
         * the rest are kept in a fresh nominees list.
         */
        private void insertDataToModelClass_Nominee(JSONArray array) {
            nominees = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    GL_NomineeData nominee = new GL_NomineeData();
                    nominee.setName(array.getJSONObject(i).getString("Name"));
                    nominee.setRelation(array.getJSONObject(i).getString("Relation"));
                    nominee.setAge(array.getJSONObject(i).getString("Age"));
                    nominee.setDob(array.getJSONObject(i).getString("DateOfBirth"));
                    nominee.setHouse(array.getJSONObject(i).getString("House"));
                    nominee.setResidence(array.getJSONObject(i).getString("Residence"));
                    nominee.setPost(array.getJSONObject(i).getString("Post"));
                    nominee.setState(array.getJSONObject(i).getString("State"));
                    nominee.setMobile(array.getJSONObject(i).getString("MobileNo"));
                    nominees.add(nominee);
                } catch (Exception e) {
                    Log.e("TAG", "insertDataToModelClass: "+e.getMessage() );
                    Toast.makeText(context, "Something went wrong!.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Horizontal list of nominee cards; it reads the list it is given and never changes it.
         */
        public class NomineeAdapter extends RecyclerView.Adapter<NomineeAdapter.ViewHolder> {

            private Context mContext;
            private ArrayList<GL_NomineeData> nominees;

            public NomineeAdapter(Context mContext, ArrayList<GL_NomineeData> nominees) {
                this.mContext = mContext;
                this.nominees = nominees;
            }

            public class ViewHolder extends RecyclerView.ViewHolder {
                private TextView name,address,dob,relation,phone;
                private ImageView phIcon;

                public ViewHolder(View itemView) {
                    super(itemView);
                    name = itemView.findViewById(R.id.name);
                    address = itemView.findViewById(R.id.address);
                    dob = itemView.findViewById(R.id.dob);
                    relation = itemView.findViewById(R.id.relation);
                    phone = itemView.findViewById(R.id.phone);
                    phIcon = itemView.findViewById(R.id.phIcon);
                }
            }

            @NonNull
            @Override
            public NomineeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.gl_renew_nominee_item, parent, false);
                return new NomineeAdapter.ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(final NomineeAdapter.ViewHolder holder, final int position) {
                // Builds the address from house (or residence when house is empty), then post
                // office and state, skipping empty parts. Example: house "A", post "B", state "C"
                // gives "A, B (P.O), C", and an empty state leaves a trailing ", ". Each part must
                // be non-null, since isEmpty is called on it.
                StringBuilder address = new StringBuilder();
                if (!nominees.get(position).getHouse().isEmpty()){
                    address.append(nominees.get(position).getHouse());
                    address.append(", ");
                }else {
                    if (!nominees.get(position).getResidence().isEmpty()) {
                        address.append(nominees.get(position).getResidence());
                        address.append(", ");
                    }
                }
                if (!nominees.get(position).getPost().isEmpty()){
                    address.append(nominees.get(position).getPost());
                    address.append(" (P.O), ");
                }
                if (!nominees.get(position).getState().isEmpty()) {
                    address.append(nominees.get(position).getState());
                }

                holder.name.setText(nominees.get(position).getName());
                holder.address.setText(address.toString());
                holder.dob.setText(nominees.get(position).getDob());
                holder.relation.setText(nominees.get(position).getRelation());
                // The phone icon is hidden when there is no mobile number; the text is set either
                // way.
                if (nominees.get(position).getMobile().isEmpty())
                    holder.phIcon.setVisibility(View.GONE);
                holder.phone.setText(nominees.get(position).getMobile());
            }

            @Override
            public int getItemCount() {
                return nominees.size();
            }
        }
    }

    /**
     * Counts the entries currently held, which setListData may replace.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Swaps in a new list and redraws all rows. The old list is no longer referenced, so products
     * cached on its entries carry over only if the new entries already hold them.
     */
    public void setListData(ArrayList<GL_TopUpList> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
}
