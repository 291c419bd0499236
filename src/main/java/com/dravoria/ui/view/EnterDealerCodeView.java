/*
 * Callbacks a dealer-code screen exposes: an error message display and a navigation step taking a
 * fragment id.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseView;

public interface EnterDealerCodeView extends BaseView {

    void showErrorMessage(String message);

    void goToNextFragmentWithBackStack(int fragmentId);
}
