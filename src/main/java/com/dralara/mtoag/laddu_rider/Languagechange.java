/*
 * Lets the rider switch the app language between English and Hindi. It inflates a radio-button
 * layout and pre-checks the button matching the "lang" preference stored through StorageClass,
 * which defaults to "en". On the button press it writes "en" or "hi" back to that preference,
 * reads it again and applies it as the app locale.
 */
package com.dralara.mtoag.laddu_rider;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dralara.mtoag.laddu_rider.utils.StorageClass;
import com.ladducab.laddurider.R;

import java.util.Locale;

public class Languagechange extends Fragment {
    View rootView;
    RadioGroup rg_language;
    RadioButton rb_eng,rb_hid;
    Button setlanguage;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language, container, false);
         rg_language=rootView.findViewById(R.id.rg_lang);
         rb_eng=rootView.findViewById(R.id.rb_english);
         rb_hid=rootView.findViewById(R.id.rb_hindi);
        setlanguage=rootView.findViewById(R.id.setlanguage);
        // Runs after the findViewById calls so rb_eng and rb_hid are set; a stored value other
        // than "en" or "hi" leaves both buttons unchecked.
        checkCurrentSelectedlanguage();
        setlanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int seletedwhere=rg_language.getCheckedRadioButtonId();
                StorageClass sc=new StorageClass(getActivity());
                if(seletedwhere==R.id.rb_english){
                    System.out.println("checked 1");
                    sc.saveInpreference("lang","en");
                }else if(seletedwhere==R.id.rb_hindi){
                    System.out.println("checked 2");
                    sc.saveInpreference("lang","hi");
                }
                // When no button is checked (id -1), nothing is saved, but the toast still shows
                // and the already stored or default language is applied again.
                Toast.makeText(getActivity(), "Language changed successfully", Toast.LENGTH_SHORT).show();
                // Reading the preference back, instead of using the chosen code, means "en" is
                // used when nothing was ever saved.
                String lang_perfernce = sc.getFrompreference("lang", "en");
                forceLocale(getActivity(),lang_perfernce);
            }
        });
        return rootView;
    }

    private void checkCurrentSelectedlanguage() {
        StorageClass sc=new StorageClass(getActivity());
        String lang_perfernce = sc.getFrompreference("lang", "en");
        if(lang_perfernce.compareTo("en")==0){
            rb_eng.setChecked(true);
        }else if(lang_perfernce.compareTo("hi")==0){
            rb_hid.setChecked(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Applies the given language to the app resources and recreates the activity
    public void forceLocale(Context context, String lan) {
        String lang = lan.toLowerCase();
        final Resources resources = context.getApplicationContext().getResources();
        final Configuration configuration = resources.getConfiguration();

        // Builds a locale from a language code alone, with no country, so "hi" gives plain Hindi
        // resources.
        Locale newLocale = new Locale(lang);
        // Locale setter exists only from API 17; older versions assign the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
        } else {
            configuration.locale = newLocale;
        }
        // Changes the application-level Resources, which every activity shares; null metrics keeps
        // the current display metrics.
        resources.updateConfiguration(configuration, null);
        // Recreating reloads the layouts with the new language strings; getActivity() must be
        // non-null, so the fragment must still be attached.
        getActivity().recreate();

    }


}
