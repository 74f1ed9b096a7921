/*
 * Receives Amazon in-app purchasing callbacks for the main menu and turns them into saved
 * receipts, toasts, dialogs and UI refreshes. When the SDK becomes available it asks for the user
 * id and replays all purchase updates from the beginning. Each returned receipt is saved through
 * the menu and then synced. Subscription receipts pass through checkSubscription, which sets the
 * shared StoreKeys.testMode flag that decides which dialogs follow. Item data responses are only
 * logged.
 */
package com.soltador.SketchWFriendsFree;

import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryTracker;
import com.soltador.billing.DialogReason;
import com.soltador.billing.SkuIds;
import com.soltador.common.CommonDialog;

import java.util.Date;
import java.util.Map;

/**
 * Amazon billing class
 *
 */
class PurchaseObserver extends BasePurchasingObserver {
	final MainMenu menu;

	public PurchaseObserver(MainMenu menu) {
		super(menu);
		this.menu = menu;
	}


	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL) {
			Log.d("MainMenu", "Success");
			final Map<String, Item> items = itemDataResponse.getItemData();
			Log.d("MainMenu",items.toString());

		} else if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS) {
			Log.d("MainMenu", "Success with unaviable Sku");
		} else if (itemDataResponse.getItemDataRequestStatus() == ItemDataResponse.ItemDataRequestStatus.FAILED) {
			Log.d("MainMenu", "failed");
		}

	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
			Log.d("MainMenu", "Success");
			// The true flag marks a fresh purchase; receipts replayed by purchase updates are
			// saved with false.
			menu.saveAmazonReceipt(purchaseResponse.getReceipt(), true);
			Toast.makeText(menu.getApplicationContext(), "Purchased.", Toast.LENGTH_SHORT).show();
			if(purchaseResponse.getReceipt().getItemType()==Item.ItemType.SUBSCRIPTION) {
				checkSubscription(purchaseResponse.getReceipt());
				// testMode was just set by checkSubscription, so this dialog appears only when the
				// receipt showed an open-ended subscription that has already started.
				if(StoreKeys.testMode) {
					AnalyticsTracker.trackEvent("IAP/SubscriptionMonthly");
					FlurryTracker.logEvent("IAP","Type","SubscriptionMonthly");
					(new CommonDialog(menu,"Purchase Successful!","Awesome! You now have access to unlimited gaming for 1 full month! Enjoy!!")).show();
					menu.dismissPurchaseDialog();
				}
			} 
			// These refreshes run for every successful purchase, whatever its item type.
			menu.updateCoinLabel();
			menu.refreshAdVisibility();

		} else if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
			Log.d("MainMenu", "already purchased");
		} else if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) {
			Log.d("MainMenu", "invalid sku");
		} else if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.FAILED) {
			Log.d("MainMenu", "failed");
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			Log.d("MainMenu", "Success update");
			int subCount=0;
			if(menu.restoreRequested)
				Toast.makeText(menu.getApplicationContext(), "Purchase restored.", Toast.LENGTH_SHORT).show();

			
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
				System.out.println(receipt.toString());
				if(receipt.getItemType()==Item.ItemType.SUBSCRIPTION) {
					// Once a check sets testMode true, later subscription receipts are skipped;
					// while it stays false, each one is checked. With receipts A then B: if A sets
					// it true, B is not checked, but if A sets it false, B is checked and may
					// still set it true.
					if(subCount==0 || StoreKeys.testMode==false) {
						subCount = 1;
						checkSubscription(receipt);
					}
				}
				menu.saveAmazonReceipt(receipt, false);
				Log.d("MainMenu",receipt.toString());
			}

			menu.sendUnsyncedPurchases();
			menu.updateCoinLabel();
			menu.refreshAdVisibility();
			menu.checkFirstAdLaunch();
			// The subscription dialog is skipped for restores and whenever testMode is true;
			// onSdkAvailable clears restoreRequested before its replay, so that replay can show
			// it.
			if(StoreKeys.testMode==false && !menu.restoreRequested) {
				menu.showSubscriptionDialog(DialogReason.SUBSCRIPTION);
			}


		} else if (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED) {
			Log.d("MainMenu","failed ");
			menu.showRestoreError();
		}
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.v("MainMenu", "onSdkAvailable recieved: Response -" + isSandboxMode);
		PurchasingManager.initiateGetUserIdRequest();	
		// Cleared before the replay, so the resulting update is handled without the restore toast
		// and can still show the subscription dialog.
		menu.restoreRequested = false;
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}


	private void checkSubscription(Receipt receipt) {
		try {
			// Only the three monthly subscription SKUs are checked; any other SKU leaves testMode
			// as it was.
			if(receipt.getSku().equals(SkuIds.SUB_MONTHLY_FREE_AMMOB) || 
					receipt.getSku().equals(SkuIds.SUB_MONTHLY_PAID_AMMOB) || 
					receipt.getSku().equals(SkuIds.SUB_MONTHLY_ALT_AMMOB)
					) {
				SubscriptionPeriod period = receipt.getSubscriptionPeriod();
				Date currentDate = new Date();
				// testMode becomes true only for a period that started before now and has no end
				// date. A null period or start date throws, and the exception is swallowed,
				// leaving the flag unchanged.
				if((period.getStartDate().compareTo(currentDate) < 0)
						&& period.getEndDate()==null){
					StoreKeys.testMode = true;
				} else {
					StoreKeys.testMode = false;
				}

			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
