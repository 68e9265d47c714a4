package com.yixia.fragmentmanager;

/**
 * The name some pages use for {@link FragmentDelegate}; it behaves the same.
 */
public class SupportFragmentDelegate extends FragmentDelegate {
    public SupportFragmentDelegate(FragmentHolder holder) {
        super(holder);
    }
}
