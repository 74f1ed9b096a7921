/*
 * Inflates each of the app's layouts under Robolectric and checks that every listed id resolves to
 * a view of the expected class, so a renamed id or a changed widget type in a layout's XML fails
 * this test. The single test passes each layout to check with alternating id and class arguments.
 * check inflates the layout once, without a parent, and then tests each pair against that one view
 * tree.
 */
package com.soltador.SketchWFriendsFree;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltador.widgets.TimerAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each layout inflates and holds the views the code looks up, of the types it casts them to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {
	/**
	 * The application context Robolectric builds for the test, used both to inflate the layouts
	 * and to turn layout and view ids back into entry names for failure messages.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * idsAndTypes must alternate an Integer view id and a Class. An odd length makes the final
	 * idsAndTypes[i + 1] throw ArrayIndexOutOfBoundsException, and a non-Integer in an id slot
	 * throws ClassCastException. With no pairs, as for custom_toast, only the inflation itself is
	 * checked.
	 */
	private void check(int layout, Object... idsAndTypes) {
		// A null parent inflates the layout as its own root. findViewById then searches the whole
		// inflated tree, the root included.
		View root = LayoutInflater.from(context).inflate(layout, null);
		for (int i = 0; i < idsAndTypes.length; i += 2) {
			int id = (Integer) idsAndTypes[i];
			// Builds the assertion message as layout/id, for example paintview/brushbtn, so a
			// failure names the exact lookup that broke.
			String name = context.getResources().getResourceEntryName(layout) + "/" + context.getResources().getResourceEntryName(id);
			// isInstance is false for null, so a missing id fails just as a wrong type does.
			// Subclasses pass: an EditText where TextView is expected is accepted.
			assertTrue(name, ((Class<?>) idsAndTypes[i + 1]).isInstance(root.findViewById(id)));
		}
	}

	@Test
	public void eachLayoutInflatesWithTheViewsTheCodeCasts() {
		// Aliases keep the long argument lists short. Types used only once or twice are passed
		// inline as class literals instead.
		Class<?> B = Button.class, IB = ImageButton.class, TV = TextView.class, ET = EditText.class, IV = ImageView.class;
		Class<?> CPV = CustomPaintView.class, LL = LinearLayout.class, FL = FrameLayout.class, PB = android.widget.ProgressBar.class, LV = android.widget.ListView.class;
		// The largest list: it needs both CustomPaintView ids in one inflation, and requires
		// PlayTimer to be a ProgressBar or a subclass of it.
		check(R.layout.paintview, R.id.flipper, android.widget.ViewFlipper.class, R.id.customPaintView, CPV, R.id.customPaintView1, CPV,
				R.id.serverColorspallet, android.widget.GridView.class, R.id.brushbtn, IB, R.id.Erasebtn, IB, R.id.clearallbtn, IB, R.id.CircleBtn, IB,
				R.id.RectBtn, IB, R.id.LineBtn, IB, R.id.ShowListBtn, IB, R.id.HideListBtn, IB, R.id.leaveBtn, IB, R.id.HideEcho, IB, R.id.helpbtn, IB,
				R.id.selectedText, TV, R.id.GuessedText, TV, R.id.GuessedText1, TV, R.id.marquee, TV, R.id.cluetxt, TV, R.id.RoundCounttxt, TV,
				R.id.AnsEditText, ET, R.id.PlayerList, LL, R.id.selectedWordlinear, LL, R.id.sharingLayout, LL, R.id.shareSerLayout, LL,
				R.id.wordPlaceHolder, LL, R.id.editframe, FL, R.id.wordPlaceHolder1, FL, R.id.singlecell, LV, R.id.FbClientShareBtn, B,
				R.id.tweetClientShareBtn, B, R.id.FbServerShareBtn, B, R.id.tweetServerShareBtn, B, R.id.PlayTimer, PB);
		// ArtSeekBar must be the app's own VerticalSeekBar or a subclass; a plain SeekBar in the
		// XML would fail.
		check(R.layout.artistry, R.id.ArtcustomPaintView, CPV, R.id.Artbrushbtn, IB, R.id.ArtErasebtn, IB, R.id.Artclearallbtn, IB,
				R.id.ArtCircleBtn, IB, R.id.ArtRectBtn, IB, R.id.ArtLineBtn, IB, R.id.ArtBackBtn, IB, R.id.ArtGetWordBtn, IB, R.id.ArtSocialBtn, IB,
				R.id.ArtHelpBtn, IB, R.id.ClearSketchBtn, B, R.id.ArtLinearAd, LL, R.id.gridViewColors, android.widget.GridView.class,
				R.id.ArtSeekBar, VerticalSeekBar.class, R.id.sliderFrame, FL, R.id.ArtselectedText, TV);
		check(R.layout.me_vs_bot, R.id.customPaintViewBot, CPV, R.id.countertxt, TV, R.id.InfoEditText, TV, R.id.AnsEditTextBot, ET,
				R.id.Showhidebtn, IB, R.id.backBtn, IB, R.id.skipbtn, IB, R.id.helpbotbtn, IB, R.id.ShowListBotBtn, IB, R.id.HideListBotBtn, IB,
				R.id.PlayTimerBot, PB, R.id.PlayerListBot, LL, R.id.singlecellBot, LV);
		// roundTimer is checked against the TimerAnimation widget class rather than a platform
		// type.
		check(R.layout.choose_word_dialog, R.id.wordbtn1, B, R.id.wordbtn2, B, R.id.wordbtn3, B, R.id.skipRoombutton, B, R.id.roundTimer, TimerAnimation.class);
		// popup_element only has to be some ViewGroup, so any container class in the XML passes.
		check(R.layout.help_screen, R.id.popup_element, ViewGroup.class, R.id.helpBgImg, IV, R.id.helpBtnTap, B);
		check(R.layout.winner_popup, R.id.WinnerLbl, TV, R.id.winner_names, TV, R.id.WinnerScore, TV, R.id.promo_image, FrameLayout.class, R.id.close_popup_btn, IB, R.id.PlayAgainBtn, B);
		check(R.layout.invitefriendspopup, R.id.SingleplayerClose, IB, R.id.Fb_meVsbotBtn, B);
		check(R.layout.fbpostchallege, R.id.FbChallegepopup_close, IB, R.id.postChallegeBtn, B, R.id.MyFbArtImg, IV, R.id.FbArtcomments, ET);
		check(R.layout.toast_coin_count, R.id.paint_coin_count_txt, TV);
		// No id pairs follow, so this call only proves the layout inflates.
		check(R.layout.custom_toast);
		check(R.layout.image_list_item, R.id.text, TV, R.id.image, IV);
		check(R.layout.facebookpost, R.id.MyArtImg, IV, R.id.Artcomments, ET, R.id.Artpopup_close, IB, R.id.ArtFacebookbtn, B, R.id.ArtTwitterBtn, B, R.id.ArtSaveBtn, B);
		check(R.layout.art_choose_word_dialog, R.id.Artwordbtn1, B, R.id.Artwordbtn2, B, R.id.Artwordbtn3, B, R.id.ArtChangeWord, B, R.id.ArtChooseDone, B, R.id.ArtPopClose, B, R.id.ArtChooseword, ET);
		check(R.layout.mevsbotwinner, R.id.BotWinnerTxt, TV, R.id.MeOrBotImg, IV, R.id.BotCloseBtn, IB, R.id.BotPlayAgainBtn, B);
		check(R.layout.singleplayercell, R.id.PlayerImg, IV, R.id.PlayerName, TV, R.id.PlayerPoint, TV, R.id.PlayerDevice, IV, R.id.whisleBtn, IB);
		check(R.layout.item, R.id.rank, TV, R.id.text, TV, R.id.scoretxt, TV, R.id.wintxt, TV, R.id.image, IV, R.id.BadgeImg, IV);
		check(R.layout.fb_friend_single_item, R.id.friendrank, TV, R.id.friendname, TV, R.id.friendscore, TV, R.id.friendImg, IV, R.id.friendOverlayImg, IV, R.id.friendOnline, IV, R.id.hiddenButton, B);
		check(R.layout.settings, R.id.SoundBtn, ToggleButton.class, R.id.clueBtn, ToggleButton.class, R.id.AvatarBtn, ToggleButton.class, R.id.TwitterBtnLayout, LinearLayout.class, R.id.twitterSignInbtn, B);
		check(R.layout.rules_layout, R.id.rulesCloseBtn, B);
		check(R.layout.black_listed, R.id.BlackListAlertTitle, TV, R.id.BlackListAlertText, TV);
		check(R.layout.app_request_popup, R.id.PendingText, TV, R.id.PendingPopClose, B, R.id.PendingJoinRoomBtn, B);
		check(R.layout.activity_login, R.id.common_Frag_container, FrameLayout.class);
		check(R.layout.dialog_login, R.id.Login_title, TV, R.id.login_username_txt, ET, R.id.login_password_txt, ET, R.id.dialog_login_btn, B, R.id.forgot_pwd_btn, B, R.id.login_dialog_close, IB);
		// loginfbBtn is checked only as a View, so any widget type at that id passes.
		check(R.layout.fragment_login_option_view, R.id.GoBtn, B, R.id.CreateLoginEmail, ET, R.id.loginfbBtn, View.class);
		check(R.layout.fragment_login_second_view, R.id.proceed_reg_btn, B, R.id.resend_email_btn, B, R.id.Proceed_fb_login, IB, R.id.resend_email_txt, TV);
		check(R.layout.fragment_dialog_update, R.id.upgrade_later_btn, B, R.id.upgrade_now_btn, B, R.id.upgrade_close_btn, IB, R.id.upgrade_title_desc, TV, R.id.upgrade_title_text, TV);
		check(R.layout.fragment_what_new_dialog, R.id.read_more_btn, B, R.id.whatnew_webView, WebView.class, R.id.whatnew_close_btn, IB, R.id.whatsNewTitle, TV);
		check(R.layout.dialog_common, R.id.commonDialog_Heading, TV, R.id.commonDialog_message, TV, R.id.CommonDialog_seperator, View.class, R.id.commonDialog_closeBtn, B);
		check(R.layout.dialog_subscription, R.id.subscription_title, TV, R.id.subscription_message_top, TV, R.id.subscription_message_bottom, TV, R.id.price_text, TV, R.id.subscription_btn_close, IB, R.id.subscription_btn_subscribe, IB);
		check(R.layout.dialog_twitter_auth_web, R.id.twitterWebview, WebView.class, R.id.tw_view_title, TV, R.id.tw_close_btn, View.class);
		// Ids checked as View or ViewGroup only have to exist; their concrete class is not pinned.
		check(R.layout.amazon_ad_popup, R.id.amzonInterstitialAdContainer, ViewGroup.class, R.id.btnCloseAmazonAd, View.class, R.id.btnRemoveAds, View.class);
	}
}
