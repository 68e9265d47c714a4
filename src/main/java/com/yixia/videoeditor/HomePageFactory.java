package com.yixia.videoeditor;

import com.yixia.bridge.page.PageFactory;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.videoeditor.chat.ChatConversationListFragment;

/**
 * Each createPage call returns a new ChatConversationListFragment, matching the type getPageClass
 * reports.
 */
public class HomePageFactory implements PageFactory {

    @Override
    public Class<? extends FragmentHolder> getPageClass() {
        return ChatConversationListFragment.class;
    }

    @Override
    public FragmentHolder createPage() {
        return new ChatConversationListFragment();
    }

}
