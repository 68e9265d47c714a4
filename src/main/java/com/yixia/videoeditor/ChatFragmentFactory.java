package com.yixia.videoeditor;

import com.yixia.bridge.page.PageFactory;
import com.yixia.fragmentmanager.PlaceholderFragment;
import com.yixia.videoeditor.chat.ChatFragment;

/**
 * Each createPage call returns a new ChatFragment, matching the type getPageClass reports.
 */
public class ChatFragmentFactory implements PageFactory {

    @Override
    public Class<? extends PlaceholderFragment> getPageClass() {
        return ChatFragment.class;
    }

    @Override
    public PlaceholderFragment createPage() {
        return new ChatFragment();
    }

}
