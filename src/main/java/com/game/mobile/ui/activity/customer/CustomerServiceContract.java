/*
 * Pairs the customer-service presenter, which carries out the contact actions, with the view that
 * shows the option grid, dialogs and toasts.
 */
package com.game.mobile.ui.activity.customer;

import android.content.Context;

import com.game.mobile.model.CustomerGridBean;
import com.game.mobile.ui.activity.LoadingView;
import com.game.mobile.ui.activity.PresenterView;

import java.util.List;

public interface CustomerServiceContract  {

    interface CustomerServicePresenter extends LoadingView {

        //拨打客服电话
        void callPhone();

        //显示联系客服qq
        void contactQq();

        //加入qq群
        void joinQqGroup();

        void openWebsite();

    }

    interface CustomerServiceView extends PresenterView<CustomerServicePresenter> {

        void onCopySuccess();

        void showCustomerList(List<CustomerGridBean> items);

        /**
         * Receives a full dial URI, "tel:" followed by the number, not a bare number.
         */
        void showCallDialog(String phoneNumber);

        void showToast(String msg);

        /**
         * The view opens this URI when the user confirms the dialog.
         */
        void showQqDialog(String intentUri);

        void showQrDialog(String url);

        Context getContext();
    }

}
