/*
 * Checks the popup menu opened by btnMenu on the team and score screens, found through
 * Robolectric's record of the latest popup window. The tests close the menu with each close button
 * and switch the language, checking the label and the rules text. They follow the full-version
 * button to a market link, or to the web link once a browser is registered and activity checking
 * is on. They also walk the rules WebView from its menu page to each of five topics and back.
 */
package com.galtador.iscorefree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu popup, from the team and score screens, and the rules screen it opens.
 */
public class MenuTest extends AppSteps {

    private static PopupWindow openMenu(Activity activity) {
        click(activity, R.id.btnMenu);
        // The application shadow keeps the last popup window shown, which here is this menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void press(PopupWindow menu, int id) {
        menu.getContentView().findViewById(id).performClick();
        // Idling runs the work the press posted, such as dismissing the menu, before anything is
        // checked.
        idle(0);
    }

    private static RulesActivity openRules(TeamsActivity teams) {
        PopupWindow menu = openMenu(teams);
        press(menu, R.id.btnRules);
        assertFalse(menu.isShowing());
        return next(teams, RulesActivity.class);
    }

    private static String shownPage(RulesActivity rules) {
        // The rules screen shows its pages through loadDataWithBaseURL, so the last HTML given to
        // it is the page on screen.
        return shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void menuOpensOverTheTeamAndScoreScreensAndEachCloseButtonClosesIt() {
        TeamsActivity teams = startApp();
        for (int close : new int[]{R.id.btnClose1, R.id.btnClose2, R.id.btnClose3, R.id.btnClose4}) {
            PopupWindow menu = openMenu(teams);
            press(menu, close);
            assertFalse(menu.isShowing());
        }
        // The menu also opens on the score screen, and openMenu asserts that it is showing.
        openMenu(play(teams));
    }

    @Test
    public void languageSwitchFlipsTheLabelAndTheRulesPages() {
        TeamsActivity teams = startApp();
        PopupWindow menu = openMenu(teams);
        Button language = (Button) menu.getContentView().findViewById(R.id.btnLanguage);
        assertEquals(teams.getString(R.string.lang_english), language.getText().toString());
        // The label names the language in use. After the switch, the rules page holds Arabic text.
        press(menu, R.id.btnLanguage);
        assertEquals(teams.getString(R.string.lang_arabic), language.getText().toString());
        press(menu, R.id.btnClose1);
        assertTrue(shownPage(openRules(teams)).contains("الهدف"));

        // A newly opened menu keeps the language chosen before.
        menu = openMenu(teams);
        language = (Button) menu.getContentView().findViewById(R.id.btnLanguage);
        assertEquals(teams.getString(R.string.lang_arabic), language.getText().toString());
        press(menu, R.id.btnLanguage);
        assertEquals(teams.getString(R.string.lang_english), language.getText().toString());
        press(menu, R.id.btnClose1);
        assertTrue(shownPage(openRules(teams)).contains("OBJECTIVE"));
    }

    @Test
    public void fullVersionOpensTheStoreLinkOrTheWebPageWhereNothingTakesIt() {
        TeamsActivity teams = startApp();
        press(openMenu(teams), R.id.btnFull);
        // With activity checking off, the market link is recorded as started even though nothing
        // resolves it.
        assertEquals("market://details?id=com.galtador.iscore", shadowOf(teams).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.galtador.iscore";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(teams.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checking on, starting an intent that nothing resolves fails as it would on a
        // device. The market link therefore fails, and the web link is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(openMenu(teams), R.id.btnFull);
        assertEquals(web, shadowOf(teams).getNextStartedActivity().getDataString());
    }

    @Test
    public void rulesOpenOnTheMenuOfFiveTopicsAndBackLeadsOut() {
        TeamsActivity teams = startApp();
        RulesActivity rules = openRules(teams);
        WebView webView = (WebView) rules.findViewById(R.id.webView);
        String menuPage = shownPage(rules);

        for (String topic : new String[]{"objective", "howtoplay", "score", "other", "instructions"}) {
            assertTrue(menuPage.contains("http://local/" + topic));
            // Returning true means the client handled the topic link itself by loading that
            // topic's page.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://local/" + topic));
            assertNotNull(shownPage(rules));
            assertNotEquals(menuPage, shownPage(rules));
            // Back inside the rules screen returns to the menu page instead of closing it.
            click(rules, R.id.btnBack);
            assertEquals(menuPage, shownPage(rules));
        }
        assertFalse(rules.isFinishing());
        // From the menu page, Back finishes the rules screen.
        click(rules, R.id.btnBack);
        assertTrue(rules.isFinishing());
    }
}
