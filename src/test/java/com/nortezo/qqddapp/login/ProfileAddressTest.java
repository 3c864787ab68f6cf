/*
 * Walks the profile-address edit from MainActivity through the profile settings screen to the
 * editor, against the stub backend. The test first stores a signed-in account and token plus the
 * area ids and names in Preferences. The editor reads these to show the chosen area. The test
 * types a street and saves through the action bar, then checks the member_addresses rows in the
 * stub store. Last, it pauses and resumes the profile screen and waits for the address to show
 * again.
 */
package com.nortezo.qqddapp.login;

import static com.nortezo.qqddapp.login.Flow.awaitToast;
import static com.nortezo.qqddapp.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nimlib.ImTestSupport;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_UserProfileEditItemActivity;
import com.nortezo.qqddapp.city.CityLocationActivity;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Member;
import stubserver.Store;

/** The profile address (key 9), opened from 个人资料, saved with setAddress and shown there from member_information. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAddressTest {

    @Test
    public void thePickedAreaAndTheTypedStreetAreSavedAndShownInTheProfile() throws Exception {
        Store store = Backend.start();
        Member member = store.addMember("13712340301", "abc123", "0", "");
        Preferences.saveUserAccount(member.name);
        Preferences.saveUserToken(store.key(member));
        // what the area picker saved
        Preferences.saveFirstAreaId("19");
        Preferences.saveSecondAreaId("291");
        Preferences.saveThirdAreaId("3059");
        Preferences.saveFirstCityName("广东");
        Preferences.saveSecondCityName("深圳市");
        Preferences.saveThirdCityName("南山区");

        // The main screen serves only as the starting context whose started intent opens the
        // profile settings screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserProfileSettingActivity.start(main, member.name);
        // The controller is kept so the same profile screen can be paused and resumed after the
        // save.
        ActivityController<UserProfileSettingActivity> profile =
                Robolectric.buildActivity(UserProfileSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        profile.get().findViewById(R.id.address_layout).performClick();
        Intent intent = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra("EXTRA_KEY", -1));
        QD_UserProfileEditItemActivity edit = Robolectric.buildActivity(QD_UserProfileEditItemActivity.class, intent)
                .setup().get();
        // The three saved area names are shown joined by commas, without spaces.
        assertEquals("广东,深圳市,南山区", ((TextView) edit.findViewById(R.id.tv_user_cityName)).getText().toString());
        assertEquals("请输入详细地址...", ((EditText) edit.findViewById(R.id.edittext)).getHint().toString());

        // The reset link starts the city picker with ToUser set to true; the test checks that
        // intent without opening the picker.
        edit.findViewById(R.id.tv_reset_citNname).performClick();
        Intent again = shadowOf(edit).getNextStartedActivity();
        assertEquals(CityLocationActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("ToUser", false));

        type(edit, R.id.edittext, "科技园南路88号");
        // The action bar's custom view works as the save button.
        edit.getSupportActionBar().getCustomView().performClick();
        awaitToast(edit.getString(R.string.user_info_update_success));
        assertTrue(edit.isFinishing());

        JsonObject saved = null;
        // Scans every stored address row and keeps the last one for this member; if there is none,
        // saved stays null and the next line throws.
        for (JsonElement e : store.section("member_addresses")) {
            if (member.name.equals(e.getAsJsonObject().get("member_name").getAsString())) {
                saved = e.getAsJsonObject();
            }
        }
        // The stored area id is the third-level id saved in Preferences, not the first or second
        // one.
        assertEquals("3059", saved.get("member_areaid").getAsString());
        assertEquals("科技园南路88号", saved.get("member_areainfo").getAsString());
        // Pausing and resuming makes the profile screen load its information again.
        profile.pause().resume();
        final TextView address = (TextView) profile.get().findViewById(R.id.address_value);
        // The reload answers asynchronously, so the address text is polled until it matches.
        ImTestSupport.await("the address", () -> "科技园南路88号".equals(address.getText().toString()));
    }
}
