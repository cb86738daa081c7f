/*
 * Adds a full-screen popup menu to any activity that extends this class. actMenu builds the popup
 * from its layout and wires its buttons: four close buttons, a rules screen, a toggle that
 * switches the app's resources between English and Arabic, and a link to the full app's store
 * listing. The language button's label is set from the is_arabic string resource, both when the
 * menu opens and again after each toggle.
 */
package com.galtador.iscorefree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.Locale;

public class ActivityWithMenu extends AppCompatActivity {

    /**
     * Takes a View so it can be named as an onClick handler in a layout; the view itself is not
     * used. Each call builds a new popup, so a closed popup is not reused.
     */
    public void actMenu(View v)
    {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The first child of the content frame serves only as the anchor window for
        // showAtLocation, so setContentView must already have run.
        ViewGroup decor = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Button btnClose1 = (Button) popupView.findViewById(R.id.btnClose1);
        Button btnClose2 = (Button) popupView.findViewById(R.id.btnClose2);
        Button btnClose3 = (Button) popupView.findViewById(R.id.btnClose3);
        Button btnClose4 = (Button) popupView.findViewById(R.id.btnClose4);
        // One listener is shared by all four close buttons, so each of them only dismisses the
        // popup.
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        btnClose1.setOnClickListener(cl);
        btnClose2.setOnClickListener(cl);
        btnClose3.setOnClickListener(cl);
        btnClose4.setOnClickListener(cl);

        Button btnRules = (Button) popupView.findViewById(R.id.btnRules);
        Button btnFull = (Button) popupView.findViewById(R.id.btnFull);
        final Button btnLanguage = (Button) popupView.findViewById(R.id.btnLanguage);

        getSharedPreferences("Preferences", MODE_PRIVATE);
        // The is_arabic resource tells which language's resources are active; parseBoolean gives
        // true only for "true", ignoring case.
        boolean isArabic = Boolean.parseBoolean(getResources().getString(R.string.is_arabic));

        setLanguageTitle(btnLanguage,isArabic);

        btnRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent i = new Intent(ActivityWithMenu.this, RulesActivity.class);
                startActivity(i);
            }
        });

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time, because an earlier click may have switched the locale
                // since the menu opened.
                boolean isArabic = Boolean.parseBoolean(getResources().getString(R.string.is_arabic));
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Flips to the other language: Arabic resources lead to "en", anything else leads
                // to "ar".
                if(isArabic)
                    conf.locale = new Locale("en");
                else
                    conf.locale = new Locale("ar");
                // Later resource lookups through these Resources use the new locale.
                res.updateConfiguration(conf, dm);

                // Uses the negated flag instead of reading the resource again, so the label
                // matches the language just chosen.
                setLanguageTitle(btnLanguage,!isArabic);
            }
        });

        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI opens a store app; ActivityNotFoundException means no app
                // handles it, so the same listing opens as a web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galtador.iscore")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galtador.iscore")));
                }
            }
        });

        popupWindow.showAtLocation(decor, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the Arabic label when the flag is true and the English label otherwise.
     */
    private void setLanguageTitle(Button btn, boolean isArabic){
        if(isArabic)
            btn.setText(R.string.lang_arabic);
        else
            btn.setText(R.string.lang_english);
    }
}
