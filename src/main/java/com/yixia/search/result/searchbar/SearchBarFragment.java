/*
 * Search page that hosts a search result fragment under an input box and forwards what is typed to
 * it. Each non-empty edit and each IME search action passes the current text to the result
 * fragment's onKeywordChanged, while emptying the box calls its loadHistory. The clear button
 * empties the box, and cancel hides the keyboard and pops this fragment. The keyboard is opened
 * once the view is built and hidden again when the page is no longer visible.
 */
package com.yixia.search.result.searchbar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.feed.UserSearchFragment;

/**
 * 点击搜索的fragment页面
 */


public class SearchBarFragment extends BaseFragment {

    private TextView cancelView;

    private EditText searchEdit;

    private ImageView clearButton;

    /**
     * 搜索结果页面
     */
    private UserSearchFragment resultFragment;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_search_mypage_school_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = (TextView) view.findViewById(R.id.mp_search_header_cancle);
        searchEdit = (EditText) view.findViewById(R.id.mp_search_header_editext);
        clearButton = (ImageView) view.findViewById(R.id.mp_search_header_clear_iv);
        // Hidden at first because the box starts empty; the text watcher shows it once text is
        // entered.
        clearButton.setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEdit != null) {
                    // Emptying the text also runs afterTextChanged, which takes the empty branch
                    // below.
                    searchEdit.setText("");
                    resultFragment.loadHistory();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftInput(getContext(), searchEdit);
                pop();
            }
        });
        resultFragment = new UserSearchFragment();
        // The result fragment is placed in this page's own container, so it sits under the search
        // bar.
        loadRootFragment(R.id.search_school_mypage_base_fragment_layout, resultFragment);
        DeviceUtils.showSoftInput(getContext(), searchEdit);
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The page slides in from the bottom when shown and back out to the bottom when leaving.
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_in_bottom);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.abc_slide_out_bottom);
        }
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit != null && StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                    resultFragment.onKeywordChanged(searchEdit.getText().toString());
                }
            }
            // Returning false lets the TextView go on with its default handling of the action.
            return false;
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text, even each single typed character, is sent on as a keyword.
            if (StringUtils.isNotEmpty(s.toString())) {
                Logger.e("SearchLog", "搜索 = " + s.toString());
                if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (searchEdit != null && StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                    resultFragment.onKeywordChanged(searchEdit.getText().toString());
                }
            }else {
                // On empty text the clear button is hidden and history is reloaded.
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                }
                Logger.e("SearchLog", "搜索为空 开始加载历史");
                resultFragment.loadHistory();
            }
        }
    };

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The keyboard is closed whenever this page is hidden, e.g. when a result opens the detail
        // screen.
        DeviceUtils.hideSoftInput(getContext(), searchEdit);
    }
}
