/*
 * Event pairing a third-party login result User with the listener that should receive it.
 */
package com.nd.tq.association.core.user.thirdlogin;

import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.core.user.thirdlogin.ThirdLogin.OnThirdLoginLitener;
import com.nd.tq.association.event.BaseEvent;

public class ThirdLoginEvent extends BaseEvent {

    private User user;

    private OnThirdLoginLitener listener;

    public ThirdLoginEvent(OnThirdLoginLitener listener, User user) {
        super();
        this.user = user;
        this.listener = listener;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public OnThirdLoginLitener getListener() {
        return listener;
    }

    public void setListener(OnThirdLoginLitener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isError() {
        // Counted as failed when code is -1, user is null, or the status is error or cancel; a
        // User whose status is still 0 counts as not failed.
        if (code == -1 || null == user || user.isAuthError() || user.isAuthCancel()) {
            return true;
        }
        return false;
    }

}
