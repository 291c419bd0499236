package com.dravoria.ui.view.base;

/**
 * Login screen callbacks for success and error text, plus progress display.
 */
public interface BaseUserLoginView extends BaseView {

  /**
   * Called on success login.
   */
  void userLoginSuccess();

  /**
   * Called on error while behavior.
   *
   * @param errorMessage a message show of error.
   */
  void showErrorMessage(String errorMessage);
}
