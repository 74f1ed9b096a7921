/*
 * Shows a subscription offer dialog whose title and messages depend on a DialogReason. The close
 * button dismisses it. The subscribe button picks a subscription product id from the current store
 * and the package name, wraps it in a PurchaseRequest and passes it to the SubscriptionListener;
 * the dialog stays open after that call. setPrice can fill the price label once the dialog is
 * built.
 */
package com.soltador.billing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltador.SketchWFriendsFree.R;
import com.soltador.SketchWFriendsFree.StoreKeys;

public class SubscriptionDialog extends Dialog {

    SubscriptionListener listener;

    public SubscriptionDialog(Context context, SubscriptionListener listener,
            DialogReason reason) {
        super(context);

        // requestWindowFeature must run before setContentView, which is why the title removal
        // comes first.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(android.R.color.transparent));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.listener = listener;
        // A null reason is shown as the plain subscription offer.
        if (reason == null) {
            reason = DialogReason.SUBSCRIPTION;
        }
        setContentView(R.layout.dialog_subscription);
        final TextView title = (TextView) findViewById(R.id.subscription_title);
        final TextView message_1 = (TextView) findViewById(R.id.subscription_message_top);
        final TextView message_2 = (TextView) findViewById(R.id.subscription_message_bottom);

        // RAN_OUT_OF_COIN and EXPERIED share the second title; RAN_OUT_OF_COIN keeps the standard
        // bottom message, EXPERIED has its own.
        switch (reason) {
        case SUBSCRIPTION:
            title.setText(R.string.subscription_title_1);
            message_1.setText(R.string.subscription_top_message);
            message_2.setText(R.string.subscription_bottom_message);
            break;
        case RAN_OUT_OF_COIN:
            title.setText(R.string.subscription_title_2);
            message_1.setText(R.string.subscription_ranoutofcoins_top_message);
            message_2.setText(R.string.subscription_bottom_message);
            break;
        case EXPERIED:
            title.setText(R.string.subscription_title_2);
            message_1.setText(R.string.subscription_experied_top_message);
            message_2.setText(R.string.subscription_experied_bottom_message);
            break;
        }

        ImageButton btn_close = (ImageButton) findViewById(R.id.subscription_btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SubscriptionDialog.this.dismiss();
            }
        });

        ImageButton btn_subscribe = (ImageButton) findViewById(R.id.subscription_btn_subscribe);

        btn_subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no listener the tap does nothing.
                if (SubscriptionDialog.this.listener != null) {
                    // Every store except AMAZON uses this id; AMAZON uses SUB_MONTHLY_FREE_AMMOB
                    // when the package name equals the free app's package, otherwise
                    // SUB_MONTHLY_ALT_AMMOB.
                    String productId = SkuIds.SUB_MONTHLY_ALT_ANMOB;

                    switch (StoreKeys.store) {
                    case AMAZON:

                        if (getContext().getPackageName().equals(
                                "com.soltador.SketchWFriendsFree")) {
                            productId = SkuIds.SUB_MONTHLY_FREE_AMMOB;
                        } else {
                            productId = SkuIds.SUB_MONTHLY_ALT_AMMOB;
                        }
                        break;

                    default:
                        break;
                    }

                    PurchaseRequest request = new PurchaseRequest(productId,
                            null, null, null, null, false, false);
                    SubscriptionDialog.this.listener.onPurchaseRequested(request);

                }
            }
        });

    }

    /**
     * Any exception here, such as a layout without price_text giving a null view, is swallowed and
     * the price is simply not shown.
     */
    public void setPrice(String price) {
        try {
            final TextView price_label = (TextView) findViewById(R.id.price_text);
            price_label.setText(price);
        } catch (Exception e) {

        }

    }
}
