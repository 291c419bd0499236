/*
 * View callback that receives whether a URL update succeeded.
 */
package com.dravoria.ui.view.base;

public interface BaseGetUrlView extends BaseView {
  void onUrlUpdatedResult(boolean isSuccess);
}
