/*
 * View callback asked to log the user out, given a message.
 */
package com.dravoria.ui.view.base;

public interface BaseLogoutView extends BaseView {

  void doLogout(final String msg);
}
