/*
 * Sign-up screen callbacks: an error message display and a switch to the PIN submission screen.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseView;

public interface SignUpView extends BaseView {

    void showErrorMessage(String message);

    void showSubmitPinScreen();
}
