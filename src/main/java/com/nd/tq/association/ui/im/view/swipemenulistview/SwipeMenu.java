package com.nd.tq.association.ui.im.view.swipemenulistview;

/**
 * The menu revealed by swiping a list row, handed to a SwipeMenuCreator to be filled in.
 */
public class SwipeMenu {
}
