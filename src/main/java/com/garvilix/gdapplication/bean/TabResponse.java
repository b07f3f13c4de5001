package com.garvilix.gdapplication.bean;

/**
 * A top menu tab: a name and the url whose categories fill the tab, as a Category has.
 */
public class TabResponse extends Category {
}
