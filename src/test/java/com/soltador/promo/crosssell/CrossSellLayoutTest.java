/*
 * Inflates the cross-sell popup layout and checks that the ids in IdResources resolve to views of
 * the expected types. Code that looks these views up by id depends on this.
 */
package com.soltador.promo.crosssell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.soltador.resources.IdResources;
import com.soltador.resources.LayoutResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrossSellLayoutTest {

	@Test
	public void crossSellPopupInflatesWithItsFixedIds() {
		View popup = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(LayoutResources.cs_cross_sell_popup, null);
		// A null from findViewById also fails instanceof, so these checks catch both a missing id
		// and a wrong view type.
		assertTrue(popup.findViewById(IdResources.cs_homeBtn) instanceof ImageButton);
		assertTrue(popup.findViewById(IdResources.cs_MainFlipper) instanceof ViewFlipper);
		assertTrue(popup.findViewById(IdResources.cs_AppGrid) instanceof GridView);
		assertNotNull(popup.findViewById(IdResources.buy_btn));
		assertNotNull(popup.findViewById(IdResources.cs_RequestSupportBtn));
	}
}
