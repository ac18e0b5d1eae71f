package com.quadanex.cleanrobot.ui.home.fragment.main.presenter;

/**
 * Base of the presenters: holds the view once it is attached.
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    /**
     * False until attachView is given a non-null view.
     */
    public boolean isViewAttached() {
        return mView != null;
    }
}
