package com.dorlaria.appshop;

import com.dorlaria.contact.fragment.BaseMainFragment;

/**
 * 门户中列出用户应用的页面基类
 */
public abstract class BaseSetupAppListFragment extends BaseMainFragment {
}
