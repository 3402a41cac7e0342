/*
 * Lists three presenters, each holding a fixed string label that getPresenterName returns, for
 * example "likePresenter" for LIKE_PRESENTER.
 */
package com.belrania.iebapp.presenter;

public enum Presenter {
    COMMENT_PRESENTER("commentPresenter"),LIKE_PRESENTER("likePresenter"),CHILD_COMMENT_PRESENTER("childCommentPresenter");

    Presenter(String presenterName) {
        this.presenterName = presenterName;
    }

    private String presenterName;
    public String getPresenterName() {
        return presenterName;
    }
}
