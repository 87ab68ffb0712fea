package com.bribetix.iot.view.base;

import android.view.View;

/**
 * A fragment of a pager that loads its data only once it is shown: lazyLoad runs each time it
 * becomes visible.
 */
public abstract class LazyBaseFragment extends BaseFragment {

    public boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public abstract void lazyLoad();

    public abstract void initData();

    /** The page's view, for pages that build it outside onCreateView (null otherwise). */
    public abstract View initView();
}
