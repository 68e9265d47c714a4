/*
 * Shows the user's red-envelope balance above a three-tab pager of income, disburse and withdraw
 * lists, each an OnlyListFragment told its kind through its arguments. loadBalance fetches a JSON
 * reply and stores the balance and account states in fields, which the withdraw button then checks
 * in turn. A broadcast receiver, registered in onCreate and unregistered in onDestroy, listens for
 * the enchashment-success action. It reloads the balance and, once the withdraw tab exists,
 * switches to that tab and reloads its list. The title bar's right-hand text opens the
 * common-questions page in a WebPageDialog.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.util.ToastHelper;
import com.yixia.videoeditor.user.setting.ui.view.WebPageDialog;
import com.yixia.widget.toast.ToastUtils;

import org.json.JSONObject;

public class FragmentRedEnvelopeTab extends PagerTabFragment {
    /**
     * Account states from the balance reply. Each stays 0 until a reply sets it, and the withdraw
     * button reads them.
     */
    private int auditState;
    private int withdrawRecorded;
    private int frozenState;
    private TextView nextButton;
    private int initialTab = 0;
    /**
     * Numeric balance from the reply, 0.0 until one arrives. moneyCountView shows the reply's own
     * balance text instead.
     */
    private Double balance = 0.0;
    private EnchashmentResultReceiver enchashmentReceiver;
    private WebPageDialog questionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_red_envelope, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        offscreenPageLimit = 1;
        super.onViewCreated(view, savedInstanceState);
        setTitleText(R.string.setting_mymoney_title);
        // The "type" argument picks the starting tab by index: 0 is income, 1 is disburse and 2 is
        // withdraw, so type 2 opens on the withdraw list.
        if (getArguments() != null) {
            initialTab = getArguments().getInt("type", 0);
        }
        titleRightTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText(R.string.asked_questions);
        titleRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.common_problems_url);
                questionDialog = new WebPageDialog(getActivity(), url);
                questionDialog.show(10);
            }
        });

        ((PagerTabNestRadioGroup) radioGroup).setLineColor(getResources().getColor(R.color.yellow));
        ((PagerTabNestRadioGroup) radioGroup).setPaddingBottom(0);
        ((PagerTabNestRadioGroup) radioGroup).setLineWidth(ConvertToUtils.dipToPX(getActivity(), 72));
        if (viewPager != null) {
            viewPager.setCurrentItem(initialTab);
        }

        ((PagerTabNestRadioGroup) radioGroup).setOnPageChangeListener(pageChangeListener);
        moneyCountView = (TextView) view.findViewById(R.id._tv_money_count);
        noDataView = (TextView) view.findViewById(R.id.nodata);
        noDataView.setVisibility(View.GONE);
        // The no-data view doubles as a retry button that runs loadBalance again.
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
            }
        });
        loadBalance();
        nextButton = (TextView) view.findViewById(R.id.next);
        // The checks run in order and only the first match shows a message. frozenState 1 with a
        // balance of 5 shows the frozen message. auditState 1, withdrawRecorded 0 and a balance of
        // 1.5 show the not-enough message.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frozenState == 1) {
                    ToastUtils.show(getActivity(), R.string.freezed);
                } else if (auditState == 0) {
                    ToastUtils.show(getActivity(), R.string.rootState_ing);
                } else if (withdrawRecorded == 1) {
                    ToastUtils.show(getActivity(), R.string.withDrawrec_already);
                } else if (!(balance >= 2)) {
                    ToastUtils.show(getActivity(), R.string.redenvelope_not_enough);
                }
            }
        });

    }

    /**
     * Each tab's fragment is kept in a field and reused, which lets the receiver reach
     * withdrawFragment later.
     */
    private OnlyListFragment incomeFragment;
    private OnlyListFragment disburseFragment;
    private OnlyListFragment withdrawFragment;

    @Override
    protected Fragment createPage(int position) {
        return createTabFragment(position);
    }

    /**
     * Maps a position to its tab fragment and gives that fragment new arguments: the position
     * under "postion" and the kind under "type". A position outside 0 to 2 returns null.
     */
    private Fragment createTabFragment(int position) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                if (incomeFragment == null) {
                    incomeFragment = new OnlyListFragment();
                }
                args.putInt("postion", position);
                args.putString("type", "income");
                incomeFragment.setArguments(args);
                fragment = incomeFragment;
                break;
            case 1:
                if (disburseFragment == null) {
                    disburseFragment = new OnlyListFragment();
                }
                args.putInt("postion", position);
                args.putString("type", "disburse");
                disburseFragment.setArguments(args);
                fragment = disburseFragment;
                break;
            case 2:
                if (withdrawFragment == null) {
                    withdrawFragment = new OnlyListFragment();
                }
                args.putInt("postion", position);
                args.putString("type", "withdraw");
                withdrawFragment.setArguments(args);
                fragment = withdrawFragment;
                break;
        }
        return fragment;
    }

    /**
     * Checks the radio button at the pager's new index so the tab row follows swipes.
     */
    @Override
    protected void onPageChanged(int position) {
        ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    protected int getPageCount() {
        // Three pages, matching the three radio button ids and the three cases in
        // createTabFragment.
        return 3;
    }

    @Override
    protected int[] getRadioButtonIds() {
        return new int[]{R.id.radio_button0,
                R.id.radio_button1, R.id.radio_button2};
    }

    private TextView moneyCountView;
    private TextView noDataView;

    /**
     * With no network, no request is made and the retry view is shown. A null or empty reply also
     * shows the retry view; otherwise the reply's balance and account states are kept for the
     * withdraw button and the balance is shown.
     */
    private void loadBalance() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.showNetworkError();
            noDataView.setVisibility(View.VISIBLE);
        } else {
            // A new client is created for each balance request.
            ApiClient client = ApiFactory.createClient();
            client.create(UserApi.class).getBalance("YOUR_API_CERT"
            ).enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String body) throws Exception {
                    Log.e("MM", "getMyBalance body=" + body);
                    if (body == null || (body.equals(""))) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        // new JSONObject throws JSONException when the body is not a JSON object,
                        // before any field is updated.
                        JSONObject json = new JSONObject(body);
                        balance = json.optDouble("balance", 0);
                        // optInt falls back to 0 for a missing key. A reply without auditState
                        // therefore leaves the button showing the rootState_ing message.
                        frozenState = json.optInt("frozenState");
                        auditState = json.optInt("auditState");
                        withdrawRecorded = json.optInt("withdrawRecorded");
                        // The label takes the reply's raw balance text, which is an empty string
                        // when the key is missing.
                        moneyCountView.setText(json.optString("balance"));
                        noDataView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                    Log.e("MM", "getMyBalance body=" + throwable.getLocalizedMessage());
                    noDataView.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives with the fragment
        // rather than with its view.
        registerEnchashmentReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(enchashmentReceiver);
    }

    private void registerEnchashmentReceiver() {
        enchashmentReceiver = new EnchashmentResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yixia.videoeditor.enchashment_success");
        getActivity().registerReceiver(enchashmentReceiver, intentFilter);
    }

    public class EnchashmentResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The balance reloads on every broadcast. The tab switch and list reload run only when
            // both the pager and withdrawFragment exist, which is after the withdraw tab has been
            // created.
            loadBalance();
            if ((null != viewPager) && null != withdrawFragment) {
                viewPager.setCurrentItem(2);
                withdrawFragment.reload("withdraw");
            }
        }
    }
}
