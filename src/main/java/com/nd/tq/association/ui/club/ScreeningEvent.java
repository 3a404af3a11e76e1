/*
 * Event that carries one ScreeningBean; the constructor stores it, and a getter and setter expose
 * and replace it after the event is created.
 */
package com.nd.tq.association.ui.club;

import com.nd.tq.association.event.BaseEvent;

/**
 * @Description 筛选事件
 */
public class ScreeningEvent extends BaseEvent {

    private static final long serialVersionUID = 94835048361L;
    private ScreeningBean screeningBean;

    public ScreeningEvent(ScreeningBean obj) {
        super();
        this.screeningBean = obj;
    }

    public ScreeningBean getScreeningBean() {
        return screeningBean;
    }

    public void setScreeningBean(ScreeningBean screeningBean) {
        this.screeningBean = screeningBean;
    }
    
}
