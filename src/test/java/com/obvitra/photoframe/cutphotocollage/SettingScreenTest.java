/*
 * Checks that the two magnify toggles and the chosen colour are kept: changes made on one
 * SettingScreen must show on a second one built afterwards. pickColour opens the colour dialog
 * from the swatch, taps one colour by index, presses the given button, runs posted work and
 * returns the dialog's colour.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.colorpickerview.dialog.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private static int image(SettingScreen screen, int id) {
        // Returns the drawable resource the image was created from, which tells btn_on from
        // btn_off.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int swatch(SettingScreen screen) {
        // The swatch shows the current colour as its background ColorDrawable.
        return ((ColorDrawable) screen.findViewById(R.id.imageview_current_color).getBackground()).getColor();
    }

    private static int pickColour(SettingScreen screen, int index, int button) {
        screen.findViewById(R.id.imageview_current_color).performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The colour views are the children of the first child of the dialog's custom panel.
        ViewGroup colours = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        colours.getChildAt(index).performClick();
        dialog.getButton(button).performClick();
        TestSupport.idle();
        return dialog.getColor();
    }

    @Test
    public void togglesAndColourPersistAcrossAFreshScreen() throws Exception {
        TestSupport.setUp();
        SettingScreen first = Robolectric.buildActivity(SettingScreen.class).setup().get();
        first.findViewById(R.id.imageview_checkbox_mgnify_cut).performClick();
        assertEquals(R.drawable.btn_on, image(first, R.id.imageview_checkbox_mgnify_cut));
        int chosen = pickColour(first, 4, AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(Color.RED, chosen);
        assertEquals(chosen, swatch(first));
        // Cancelling with another colour tapped returns that colour from the dialog but leaves the
        // setting at the earlier choice, as the second screen shows.
        assertNotEquals(chosen, pickColour(first, 2, AlertDialog.BUTTON_NEGATIVE));

        SettingScreen second = Robolectric.buildActivity(SettingScreen.class).setup().get();
        assertEquals(R.drawable.btn_on, image(second, R.id.imageview_checkbox_mgnify_cut));
        assertEquals(R.drawable.btn_off, image(second, R.id.imageview_checkbox_mgnify_adv_edit));
        assertEquals(chosen, swatch(second));
    }
}
