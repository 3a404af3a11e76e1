/*
 * Declares a single callback, create, which is handed a SwipeMenu and returns nothing.
 */
package com.nd.tq.association.ui.im.view.swipemenulistview;

/**
 * MenuCreator
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
