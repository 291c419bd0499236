package com.dravoria.ui.view.base;

/**
 * Shared progress show and hide contract that the view interfaces here extend.
 */
public interface BaseView {

  /**
   * Called to show a progress.
   *
   * @param message a message to progress.
   */
  void showProgress(String message);

  /**
   * Called to hide an progress.
   */
  void hideProgress();
}
