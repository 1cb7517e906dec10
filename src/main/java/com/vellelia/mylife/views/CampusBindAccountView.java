/*
 * Builds the campus account list screen. A loading overlay shows from layout setup until
 * setDataAccount hands over the fetched account data, which is stored and then drawn on the UI
 * thread by drawLayout. drawLayout makes one row per group of each verified email, followed by a
 * closing "Add Account" row. An expired group gets a re-verify button that sends a request through
 * the HTTP service created in initValue, along with the device IP read there. The service's
 * response handler hides the overlay and shows a dialog with the server's message or the failure
 * content.
 */
package com.vellelia.mylife.views;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelia.mylife.activities.CampusVerifyAccountActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.CampusGetInfoData;
import com.vellelia.mylife.datamodels.EmailDetailData;
import com.vellelia.mylife.datamodels.GroupDetailData;
import com.vellelia.mylife.httpservices.CampusAccoutHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.utils.DeviceUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusBindAccountView extends ASCoreView {

    /**
     * Created in initValue; re-verify click listeners call it, so initValue must have run before
     * such a button is tapped.
     */
    private CampusAccoutHttpService sv;
    private String mIp;
    /**
     * Data last passed to setDataAccount; drawLayout reads its email list by index.
     */
    CampusGetInfoData mCampusGetInfoData;
    LinearLayout llMain;
    private LinearLayout rootProgress;
    /**
     * Holds the email whose rows drawLayout is currently building; it is reassigned for each email
     * row.
     */
    private EmailDetailData emailDetailData;


    public CampusBindAccountView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.campus_bind_account);
        llMain = (LinearLayout) act.findViewById(R.id.ll_main);
        rootProgress = (LinearLayout) act.findViewById(R.id.root_progress);
        // The overlay stays up until setDataAccount draws data or a service response arrives.
        showLoading();

    }

    /**
     * Rebuilds the list from scratch, so size must be the email count plus one. Indices 0 to
     * size-2 are emails and size-1 is the Add Account slot. Example: two emails holding two and
     * one groups give size 3. The rows are then top, middle and middle, then a bottom Add Account
     * row. With no emails, size is 1 and a single fully rounded Add Account row is drawn.
     */
    public void drawLayout(int size) {
        llMain.removeAllViews();
        for (int i = 0; i < size; i++) {
            int sizeGroupDetail = 0;
            // The trailing slot has no email data behind it, so it always yields exactly one row.
            if (i != (size - 1)) {
                sizeGroupDetail = mCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i).getGroupDetailList().size();
            } else {
                sizeGroupDetail = 1;
            }
            for (int j = 0; j < sizeGroupDetail; j++) {
                final LinearLayout llRow = (LinearLayout) act.getLayoutInflater().inflate(R.layout.ll_item_row_for_bind, null);
                TextView tvRow = (TextView) llRow.findViewById(R.id.tv_title_item_row);
                TextView tvAddAccount = (TextView) llRow.findViewById(R.id.tv_add_account);
                ImageView ivNext = (ImageView) llRow.findViewById(R.id.iv_next);
                Button btItemRow = (Button) llRow.findViewById(R.id.bt_item_row);
                TextView tvExpiredate = (TextView) llRow.findViewById(R.id.tv_expiredate);
                // These defaults suit the Add Account row; email rows below reveal expiry and
                // university, and the Add Account branches swap llRowAccount for tvAddAccount.
                tvExpiredate.setVisibility(View.INVISIBLE);
                TextView tvUniversity = (TextView) llRow.findViewById(R.id.tv_university);
                tvUniversity.setVisibility(View.GONE);
                LinearLayout llRowAccount = (LinearLayout) llRow.findViewById(R.id.ll_row_account);
                llRowAccount.setVisibility(View.VISIBLE);
                tvAddAccount.setVisibility(View.INVISIBLE);
                if (i != (size - 1)) {
                    emailDetailData = mCampusGetInfoData.getCampusInfoData().getEmailDetailList().get(i);
                    final GroupDetailData groupDetailData = emailDetailData.getGroupDetailList().get(j);
                    tvRow.setText(emailDetailData.getVerifyEmail());
                    // Expiry text is parsed with the first pattern and shown day-first with the
                    // second. Text that does not match throws ParseException, leaving the verified
                    // label and the expiry text unset.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat formatterShow = new SimpleDateFormat("dd/MM/yyyy");
                    btItemRow.setText(act.getString(R.string.button_verified));
                    tvExpiredate.setVisibility(View.VISIBLE);
                    tvUniversity.setVisibility(View.VISIBLE);
                    tvUniversity.setText(groupDetailData.getNameEN());
                    Date d = null;
                    try {
                        d = formatter.parse(groupDetailData.getExpireDate());
                        tvExpiredate.setText(String.format(act.getString(R.string.txt_expire_date), d != null ? formatterShow.format(d) + "" : ""));

                        // A future expiry keeps the gray verified look with no click action. An
                        // expiry at or before now turns the button into an active re-verify
                        // button.
                        if (d != null && d.getTime() > System.currentTimeMillis()) {
                            btItemRow.setText(act.getString(R.string.button_verified));
                            btItemRow.setTextColor(act.getResources().getColor(R.color.bg_gray_campus));
                            btItemRow.setBackgroundResource(R.drawable.email_button_gray);
                        } else {
                            btItemRow.setText(act.getString(R.string.button_reverify));
                            btItemRow.setTextColor(act.getResources().getColor(R.color.white));
                            btItemRow.setBackgroundResource(R.drawable.bt_blank);
                            // Keep this row's address; the field is overwritten by later rows
                            final String verifyEmail = emailDetailData.getVerifyEmail();
                            btItemRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The reply arrives through the handler set in initValue,
                                    // which hides the overlay shown next.
                                    sv.verifyEmail(MainActivity.sLoginConfig.getAccessToken(), verifyEmail, "new", mIp);
                                    showLoading();
                                }
                            });
                        }


                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                Random random = new Random();
                int id = random.nextInt(20);
                llRow.setId(id);
                ivNext.setVisibility(View.GONE);
                btItemRow.setVisibility(View.VISIBLE);

                // Backgrounds form one rounded card: a lone Add Account row is rounded on all
                // sides, the first email row on top, the trailing Add Account row at the bottom,
                // and every other row squared.
                if (i == 0 && size == 1) {
                    llRow.setBackgroundResource(R.drawable.bt_round_white);
                    tvAddAccount.setText("Add Account");
                    ivNext.setVisibility(View.VISIBLE);
                    btItemRow.setVisibility(View.GONE);
                    llRowAccount.setVisibility(View.INVISIBLE);
                    tvAddAccount.setVisibility(View.VISIBLE);
                    llRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentCampus = new Intent(act, CampusVerifyAccountActivity.class);
                            // The activity receives the verification screen's result under request
                            // code 14.
                            act.startActivityForResult(intentCampus, 14);
                        }
                    });
                } else if (i == 0 && j == 0) {
                    llRow.setBackgroundResource(R.drawable.bt_round_white_top);

                } else if (i == (size - 1)) {
                    llRow.setBackgroundResource(R.drawable.bt_round_white_bottom);
                    tvAddAccount.setText("Add Account");
                    ivNext.setVisibility(View.VISIBLE);
                    btItemRow.setVisibility(View.GONE);
                    llRowAccount.setVisibility(View.INVISIBLE);
                    tvAddAccount.setVisibility(View.VISIBLE);
                    llRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentCampus = new Intent(act, CampusVerifyAccountActivity.class);
                            act.startActivityForResult(intentCampus, 14);
                        }
                    });
                } else {
                    llRow.setBackgroundResource(R.drawable.bt_round_white_middle);

                }

                llMain.addView(llRow);

            }


        }

    }

    @Override
    protected void initValue() {
        mIp = DeviceUtility.getNetworkIp(true);
        sv = new CampusAccoutHttpService();
        sv.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onFail(Throwable error, final String content) {
                dismissLoading();
                // Failures show the response content in a dialog tagged 6002, the same id used
                // below for server-reported errors.
                act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name), content + "", null, null, act.getString(R.string.button_ok), 6002, true);
            }

            @Override
            public void onComplete(final String result) {

                dismissLoading();
                try {
                    JSONObject job = new JSONObject(result);
                    // A status code of 200, ignoring case and surrounding spaces, shows the
                    // check-your-email dialog 6001; any other code shows error.msg in dialog 6002.
                    // A missing key throws JSONException, which is only logged, so no dialog
                    // appears.
                    String code = job.getJSONObject("status").getString("code");
                    if (code.trim().equalsIgnoreCase("200")) {
                        act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name), act.getString(R.string.check_your_email), act.getString(R.string.button_ok), null, null, 6001, true);
                    } else {
                        String msg = job.getJSONObject("error").getString("msg");
                        act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name), msg, act.getString(R.string.button_ok), null, null, 6002, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void cleanUp() {

    }

    /**
     * May be called off the UI thread: the data is stored first and drawing is posted to the UI
     * thread. The posted drawing passes the email count plus one to leave room for the Add Account
     * row.
     */
    public void setDataAccount(final CampusGetInfoData campusGetInfoData) {
        mCampusGetInfoData = campusGetInfoData;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = mCampusGetInfoData.getCampusInfoData().getEmailDetailList().size();
                drawLayout(size + 1);
                dismissLoading();
            }
        });
    }


    public void dismissLoading() {
        rootProgress.setVisibility(View.GONE);
    }

    public void showLoading() {
        rootProgress.setVisibility(View.VISIBLE);
    }
}
