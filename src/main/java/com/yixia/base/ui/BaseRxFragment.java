package com.yixia.base.ui;

/**
 * Base of the pages opened by class name in BaseContainerActivity (post detail and the pages under
 * BaseTitleBarFragment).
 */
public class BaseRxFragment extends BaseFragment {
}
